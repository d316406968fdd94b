package com.conviva;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Conviva LivePass SDK (not served). It sends nothing anywhere: it keeps each
 * session it is asked to create and records the errors and pause states reported for it.
 */
public class LivePass {

    /** What one session was given. */
    public static class Session {
        public final ConvivaStreamerProxy proxy;
        public final ConvivaContentInfo contentInfo;
        public final Map<String, Object> settings;
        public final List<String> errors = new ArrayList<String>();
        public boolean paused;
        public boolean cleanedUp;

        Session(ConvivaStreamerProxy proxy, ConvivaContentInfo contentInfo, Map<String, Object> settings) {
            this.proxy = proxy;
            this.contentInfo = contentInfo;
            this.settings = settings;
        }
    }

    public static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private static int nextId = 0;

    public static synchronized int createSession(ConvivaStreamerProxy proxy, ConvivaContentInfo contentInfo, Map<String, Object> settings) {
        sessions.put(nextId, new Session(proxy, contentInfo, settings));
        return nextId++;
    }

    /**
     * Severity is dropped and only the message is kept, unlike LivePass, which sends the error
     * with its severity to Conviva.
     */
    public static synchronized void reportError(int sessionId, String message, int severity) {
        Session s = sessions.get(sessionId);
        if (s != null) s.errors.add(message);
    }

    public static synchronized void playerPaused(int sessionId, boolean paused) {
        Session s = sessions.get(sessionId);
        if (s != null) s.paused = paused;
    }

    public static synchronized void cleanupSession(int sessionId) {
        Session s = sessions.get(sessionId);
        if (s != null) s.cleanedUp = true;
    }
}
