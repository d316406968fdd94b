/*
 * Builds an AlertDialog with one translated OK button. The type chosen in the constructor decides
 * the message: INFO shows String.valueOf of the InfoDialogContract, and any other type shows the
 * given text. Pressing OK calls the ItemCallback with null when a callback was given; the info
 * constructor sets none, so there OK only closes the dialog.
 */
package evnotra.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import evnotra.common.enums.DialogType;
import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.service.TranslationService;

/**
 * A notice (its text, if any, and OK; OK tells the callback) or an info dialog (what the contract
 * gives as text).
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * Decides whether the message comes from info (INFO) or from text (any other type).
     */
    DialogType type;
    ItemCallback callback;
    InfoDialogContract info;
    String text;

    /**
     * The no-argument constructor lets the framework re-create the fragment; an instance built
     * that way has no type, callback or text set.
     */
    public MessageDialogFragment() {
    }

    public MessageDialogFragment(DialogType type, ItemCallback callback, String text) {
        this.type = type;
        this.callback = callback;
        this.text = text;
    }

    public MessageDialogFragment(DialogType type, InfoDialogContract info) {
        this.type = type;
        this.info = info;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // String.valueOf turns a null info into the text "null" instead of throwing.
        return new AlertDialog.Builder(getActivity())
                .setMessage(type == DialogType.INFO ? String.valueOf(info) : text)
                .setPositiveButton(TranslationService.getInstance().translate("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the notice constructor sets a callback; its onItem receives null
                        // because the dialog carries no item.
                        if (callback != null) {
                            callback.onItem(null);
                        }
                    }
                })
                .create();
    }
}
