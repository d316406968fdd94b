/*
 * Process-wide holder of one Tracker, whose public pauses counter grows by one on each onPause
 * call and is never reset in this class.
 */
package evnotra.service.player.ads;

/**
 * Holds the advertisement tracker across plays.
 */
public final class AdvertisementManager {

    private static final AdvertisementManager instance = new AdvertisementManager();

    public final Tracker tracker = new Tracker();

    private AdvertisementManager() {
    }

    public static AdvertisementManager getInstance() {
        return instance;
    }

    /** Tracks the advertisement's playback; it records the pauses it is told. */
    public static final class Tracker {
        public int pauses;

        public void onPause() {
            pauses++;
        }
    }
}
