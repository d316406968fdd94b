package evnotra.contract.presenters;

import evnotra.contract.callbacks.ItemModelCallback;
import evnotra.contract.model.ContentItem2;

/**
 * Model Presenter Interface
 */
public interface ModelPresenter {

    /**
     * load returns nothing, so the callback set here is this interface's only way to hand back an
     * item.
     */
    void setListener(ItemModelCallback callback);

    void setContent(ContentItem2 item);

    void load();
}
