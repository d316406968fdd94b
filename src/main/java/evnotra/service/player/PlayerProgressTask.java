package evnotra.service.player;

import evnotra.contract.model.PlayerEvent;
import evnotra.model.impl.PlayerEventImpl;

/**
 * Reposts itself every second and stops once the player is gone. Removing before posting keeps
 * only one pending run.
 */
final class PlayerProgressTask implements Runnable
{
	final VideoPlayer outer;

	PlayerProgressTask(VideoPlayer outer)
	{
		this.outer = outer;
	}

	// Reports the playback position once a second while a player exists
	@Override
	public final void run()
	{
		if (outer.mediaPlayer != null)
		{
			outer.handler.removeCallbacks(outer.progressTask);
			outer.handler.postDelayed(outer.progressTask, 1000L);

			PlayerEvent playerEvent = new PlayerEventImpl();
			playerEvent.setEvent(5, outer.mediaPlayer.getCurrentPosition() / 1000);
			outer.eventReporter.onPlayerEvent(playerEvent);
		}
	}
}
