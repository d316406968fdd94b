/*
 * Same two steps as the offline disclaimer task: hide the shared disclaimerView with GONE, then
 * call reset() on the view model.
 */
package evnotra.player;

import android.view.View;

/**
 * 5 s after the age-rating disclaimer was shown: hides it and resumes the playback that was
 * paused while it showed.
 */
final class PurchaseDisclaimerTask implements Runnable {

    final PlayerViewModel viewModel;

    PurchaseDisclaimerTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.disclaimerView.setVisibility(View.GONE);
        viewModel.reset();
    }
}
