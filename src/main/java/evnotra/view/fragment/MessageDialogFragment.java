package evnotra.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import evnotra.common.enums.DialogType;
import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.contract.presenters.Translator;
import evnotra.service.TranslationService;

/**
 * A notice (text and OK, OK tells the callback) or an info dialog (the text the contract gives).
 */
public class MessageDialogFragment extends DialogFragment {
    DialogType type;
    ItemCallback callback;
    InfoDialogContract info;
    String text;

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
        Translator translator = TranslationService.getInstance();
        String message = text;
        if (message == null) {
            message = translator.translate(type == DialogType.INFO ? "GO4_INFO" : "GO4_NOTICE");
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(translator.translate("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onItem(null);
                        }
                    }
                })
                .create();
    }
}
