/*
 * Runs once after a delay and only writes -2 into the view model's lastChromecastStateValue.
 */
package evnotra.player;

/**
 * 2 s after an advertisement ended: the position marked as handled is cleared, so the check of
 * advertisement positions runs again.
 */
final class AdvertisementEndTask implements Runnable {

    final PlayerViewModel viewModel;

    AdvertisementEndTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.lastChromecastStateValue = -2;
    }
}
