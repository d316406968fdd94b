package evnotra.contract.presenters;

import evnotra.contract.callbacks.ItemModelCallback;
import evnotra.contract.model.ContentItem2;

/**
 * Model Presenter Interface
 */
public interface ModelPresenter {

    /**
     * select and refresh return nothing, so the callback set here is this interface's only way to
     * hand back an item.
     */
    void setModelCallback(ItemModelCallback callback);

    void select(ContentItem2 item);

    void refresh();
}
