package evnotra.contract.callbacks2;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;

/**
 * A tartalom megjelenítéséhez kapcsolódó hiba esemény.
 */
public interface ErrorListener {

    /**
     * Kérési hiba.
     */
    void onRequestError(InfoDialogContract error);

    /**
     * Lejátszó hibaüzenete.
     */
    void onControllerError(ItemCallback error);
}
