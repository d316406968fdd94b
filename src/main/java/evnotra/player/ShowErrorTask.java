/*
 * The message is passed unchanged to a NOTICE MessageDialogFragment, with null as its second
 * argument. It is shown on whichever activity ActivityTracker reports as current, under the
 * fragment tag evnotra.v4.tag.dialog.
 */
package evnotra.player;

import android.support.v4.app.FragmentActivity;

import evnotra.common.ActivityTracker;
import evnotra.common.enums.DialogType;
import evnotra.view.fragment.MessageDialogFragment;

/**
 * Shows a player error as a notice on the current screen; the player screen has closed by then.
 * errorType is the ServiceErrors code of the message.
 */
final class ShowErrorTask implements Runnable {

    final PlayerViewModel viewModel;
    final String message;
    final int errorType;

    ShowErrorTask(PlayerViewModel viewModel, String message, int errorType) {
        this.viewModel = viewModel;
        this.message = message;
        this.errorType = errorType;
    }

    @Override
    public final void run() {
        FragmentActivity activity = ActivityTracker.getCurrentActivity();
        // With no current activity nothing is shown, and the message is dropped.
        if (activity != null) {
            new MessageDialogFragment(DialogType.NOTICE, null, message).show(activity.getSupportFragmentManager(), "evnotra.v4.tag.dialog");
        }
    }
}
