/*
 * The connection is checked when the task runs, not when it is scheduled. If the app is offline at
 * that moment, the content data is not loaded and nothing retries.
 */
package evnotra.player;

import evnotra.service.connection.SessionFactory;

/**
 * A downloaded title plays first; the content data around the player is loaded 5 s later, and only
 * when the app is online.
 */
final class DownloadedPlaybackTask implements Runnable {

    final PlayerViewModel viewModel;

    DownloadedPlaybackTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        if (SessionFactory.getInstance().isConnected()) {
            viewModel.loadContentData();
        }
    }
}
