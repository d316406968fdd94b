/*
 * Contract a card presenter drives: bind the content, open notice or info dialogs with their
 * callbacks, and read the card's container id.
 */
package evnotra.contract.views;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;

/**
 * What the card presenter calls on its card.
 */
public interface MobilDetailItemContract {

    void bindContent();

    void showNoticeDialog(ItemCallback callback);

    void showInfoDialog(InfoDialogContract dialogContract);

    String getContainerId();
}
