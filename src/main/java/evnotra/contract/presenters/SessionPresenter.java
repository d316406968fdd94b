package evnotra.contract.presenters;

import evnotra.contract.callbacks.ListCallback;
import evnotra.contract.model.ContentItem2;

/**
 * Session Presenter Interface
 */
public interface SessionPresenter {

    void setItem(ContentItem2 item);

    /**
     * load and start return nothing, so results reach the caller here only through the
     * ListCallback.
     */
    void setListCallback(ListCallback callback);

    void load(String module);

    void start();

    void remove(String value);
}
