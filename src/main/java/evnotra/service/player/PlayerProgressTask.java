/*
 * Runnable that posts itself again on VideoPlayer's handler and sends a position event on each
 * run, stopping once the player has been released.
 */
package evnotra.service.player;

import evnotra.contract.model.PlayerEvent;
import evnotra.model.impl.PlayerEventImpl;

final class PlayerProgressTask implements Runnable
{
	final VideoPlayer videoPlayer;

	PlayerProgressTask(VideoPlayer videoPlayer)
	{
		this.videoPlayer = videoPlayer;
	}

	// Reports the playback position once a second while a player exists
	@Override
	public final void run()
	{
		if (videoPlayer.mediaPlayer != null)
		{
			// Removing before posting keeps at most one copy queued, even when startPlayback posts
			// again while one is pending.
			videoPlayer.handler.removeCallbacks(videoPlayer.progressTask);
			videoPlayer.handler.postDelayed(videoPlayer.progressTask, 1000L);

			PlayerEvent playerEvent = new PlayerEventImpl();
			playerEvent.setEvent(5, videoPlayer.mediaPlayer.getCurrentPosition() / 1000);
			videoPlayer.eventReporter.onPlayerEvent(playerEvent);
		}
	}
}
