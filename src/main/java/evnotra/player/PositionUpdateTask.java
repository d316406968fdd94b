/*
 * The timer thread does no work itself: each run posts a Runnable to ServiceContext's main-looper
 * handler. That Runnable refreshes the cast times and stores the position. The view model's
 * contentItem must be a model.entity.ContentItem for the cast to succeed.
 */
package evnotra.player;

import evnotra.model.entity.ContentItem;
import evnotra.service.ServiceContext;
import evnotra.service.chromecast.ChromecastManager;

import java.util.TimerTask;

/**
 * Every second while casting: the controls get the receiver's times, and the cast position (in
 * seconds) is kept as seekPosition and as the item's track position for bookmarks and the local
 * resume. Runs on the main thread.
 */
final class PositionUpdateTask extends TimerTask {

    final PlayerViewModel viewModel;

    PositionUpdateTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        ServiceContext.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                viewModel.updateCastTimes();
                // The cast applies before the division: a position of 65,400 ms becomes 65
                // seconds, with the remainder dropped.
                int seconds = (int) ChromecastManager.getInstance().player.getPosition() / 1000;
                viewModel.seekPosition = seconds;
                ((ContentItem) viewModel.contentItem).setTrackPosition(seconds);
            }
        });
    }
}
