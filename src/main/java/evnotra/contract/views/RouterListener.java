/*
 * Two setters taking an InfoDialogContract and an ItemCallback, the same pair NavigationListener
 * declares.
 */
package evnotra.contract.views;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;

/**
 * RouterListener
 */
public interface RouterListener {

    void setInfoCallback(InfoDialogContract callback);

    void setItemCallback(ItemCallback callback);
}
