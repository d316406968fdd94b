/*
 * Receives an InfoDialogContract and an ItemCallback through two setters, the same pair
 * RouterListener declares.
 */
package evnotra.contract.views;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;

/**
 * NavigationListener
 */
public interface NavigationListener {

    void setInfoCallback(InfoDialogContract callback);

    void setItemCallback(ItemCallback callback);
}
