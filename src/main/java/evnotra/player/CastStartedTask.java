/*
 * Pushes volume first, then the audio track, then the subtitle. Each value is read from the view
 * model at the moment the task runs.
 */
package evnotra.player;

/**
 * Runs after every cast load or sync: the controls show the receiver's volume, audio track and
 * subtitle.
 */
final class CastStartedTask implements Runnable {

    final PlayerViewModel viewModel;

    CastStartedTask(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.playerControls.setVolume(viewModel.getCurrentVolume());
        viewModel.playerControls.onAudioTrackChanged();
        viewModel.playerControls.onSubtitleChanged();
    }
}
