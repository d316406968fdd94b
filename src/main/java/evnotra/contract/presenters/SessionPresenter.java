package evnotra.contract.presenters;

import evnotra.contract.callbacks.ListCallback;
import evnotra.contract.model.ContentItem2;

/**
 * Session Presenter Interface
 */
public interface SessionPresenter {

    /**
     * load returns nothing, so results reach the caller here only through the ListCallback.
     */
    void setListener(ListCallback callback);

    void setSessionId(String sessionId);

    void setContent(ContentItem2 item);

    void setContentId(String contentId);

    void load();
}
