/*
 * First takes the disclaimer view out of the layout with GONE, then calls reset() on the view
 * model.
 */
package evnotra.player;

import android.view.View;

/**
 * 5 s after the disclaimer of an offline purchase was shown: hides it and resumes the playback that was
 * paused while it showed.
 */
final class OfflinePurchaseDisclaimerTask implements Runnable {

    final PlayerViewModel viewModel;

    OfflinePurchaseDisclaimerTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.disclaimerView.setVisibility(View.GONE);
        viewModel.reset();
    }
}
