/*
 * Pairs a void load by String id with an ItemLoadCallback setter and a ContentItem2 getter.
 */
package evnotra.contract.presenters;

import evnotra.contract.callbacks.ItemLoadCallback;
import evnotra.contract.model.ContentItem2;

/**
 * Item Presenter Interface
 */
public interface ItemPresenter {

    void setCallback(ItemLoadCallback callback);

    void load(String id);

    ContentItem2 getItem();
}
