/*
 * Keeps a single lazily created progress dialog fragment that screens reach through getInstance.
 * Each step of showing it fills a public field: show records the fragment manager, onAttach
 * records the activity, and onCreateDialog builds an indeterminate ProgressDialog and records it.
 * These fields are set only as those callbacks run, so they are null until the dialog has been
 * shown and attached. The playerMode flag belongs to the current showing and is cleared on every
 * dismiss.
 */
package evnotra.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import evnotra.contract.callbacks.ProgressDialogCallback;

/**
 * The one progress dialog all screens share: indeterminate and not cancelable. The fields named
 * like the support library's package-private ones are filled here so screens can reach the
 * dialog, its manager and its activity right after showing it.
 */
public class ProgressDialogHelper extends DialogFragment {
    /**
     * Created on the first getInstance call and returned unchanged afterwards, so every screen
     * shows and dismisses the same fragment.
     */
    private static ProgressDialogHelper instance;

    /**
     * Cleared in onDismiss, so it lasts from whenever it is set until the dialog next closes.
     */
    public boolean playerMode;
    public ProgressDialogCallback progressCallback;
    public FragmentManager mFragmentManager;
    public Dialog mDialog;
    public Activity mActivity;

    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Recorded before super.show so the manager is already available while the show
        // transaction runs.
        mFragmentManager = manager;
        super.show(manager, tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog it manages, so the fragment
        // must be made non-cancelable as well as the dialog.
        setCancelable(false);
        mDialog = dialog;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        playerMode = false;
    }
}
