/*
 * Implementers supply, on request, an ArrayList of ListItem values and one selected ListItem.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.ListItem;

import java.util.ArrayList;

/**
 * List Model Callback
 */
public interface ItemListCallback {

    ArrayList<ListItem> getItems();

    ListItem getSelectedItem();
}
