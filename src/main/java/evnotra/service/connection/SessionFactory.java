/*
 * Keeps one process-wide online flag and an in-memory map of download positions, which is filled
 * from SPManager the first time getInstance runs. goOnline, prepare and check ask the connectivity
 * address through ApiClient. The answer comes back on the main thread and goes through
 * setConnected, which posts an event only when the flag actually flips. storePosition writes the
 * whole map back to SPManager, while updatePosition changes memory only, so such a position
 * survives a restart only if a later storePosition saves the map.
 */
package evnotra.service.connection;

import evnotra.common.AppEvent;
import evnotra.common.SPManager;
import evnotra.contract.presenters.ConnectionManager;
import evnotra.model.entity.AppSettings;
import evnotra.service.ServiceContext;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Online/offline state and the playback positions of downloaded titles. A change of state is
 * posted on ServiceContext.eventBus as AppEvent.ConnectionLost or ConnectionAppeared; the
 * backend's connectivity address tells whether the connection is there.
 */
public final class SessionFactory implements ConnectionManager {

    private static final String POSITIONS = "evnotra.downloads.positions";
    private static SessionFactory instance;
    /**
     * Starts true, so a first failed check posts ConnectionLost while a first successful one posts
     * nothing.
     */
    private boolean connected = true;
    /** download id → position in seconds */
    private final Map<String, Integer> positions = new HashMap<>();

    private SessionFactory() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized SessionFactory getInstance() {
        if (instance == null) {
            instance = new SessionFactory();
            // Storage is read only on first creation; later getInstance calls return the same map
            // without reading storage again.
            Map<String, Integer> stored = SPManager.getObject(POSITIONS, HashMap.class);
            if (stored != null) {
                instance.positions.putAll(stored);
            }
        }
        return instance;
    }

    public void goOffline() {
        setConnected(false);
    }

    /** Back online at once; the connectivity check that follows may find the connection lost. */
    @Override
    public void goOnline() {
        setConnected(true);
        check();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** Titles downloaded to the device: those with a stored position. */
    @Override
    public int getOfflineContentCount() {
        // Counts the stored entries, not the in-memory map, so positions set only with
        // updatePosition are not counted until the next storePosition.
        Map<?, ?> stored = SPManager.getObject(POSITIONS, HashMap.class);
        return stored == null ? 0 : stored.size();
    }

    /** Before each player is built: checks the connection. */
    @Override
    public void prepare() {
        check();
    }

    /** Asks the connectivity address; anything but 200 means the connection is lost. */
    public void check() {
        AppSettings settings = ServiceLocator.getInstance().settings;
        if (settings != null) {
            // Status 0 from ApiClient (no answer) also counts as lost. With no settings loaded,
            // nothing is asked and the flag stays as it is.
            ApiClient.get(settings.getConnectivityStatusUrl(), (status, body) -> setConnected(status == 200));
        }
    }

    private void setConnected(boolean value) {
        // This guard keeps repeated checks with the same result from posting the same event again.
        if (connected != value) {
            connected = value;
            ServiceContext.getInstance().eventBus.post(value ? AppEvent.ConnectionAppeared : AppEvent.ConnectionLost);
        }
    }

    /** Keeps the downloaded title's position, also across restarts. */
    public void storePosition(String downloadId, int seconds) {
        positions.put(downloadId, seconds);
        SPManager.putObject(POSITIONS, positions);
    }

    /** Keeps the downloaded title's position while the app runs. */
    public void updatePosition(String downloadId, int seconds) {
        positions.put(downloadId, seconds);
    }

    /** The downloaded title's last position in seconds, 0 when none. */
    public int getPosition(String downloadId) {
        Integer seconds = positions.get(downloadId);
        return seconds == null ? 0 : seconds;
    }
}
