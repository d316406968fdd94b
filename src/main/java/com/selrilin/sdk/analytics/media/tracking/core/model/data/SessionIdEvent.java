package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * SessionIdEvent class
 */
public final class SessionIdEvent extends ModelNode {
	private String sessionId;

	/**
	 * Constructs SessionIdEvent object
	 */
	public SessionIdEvent() {
		this(null);
	}

	/**
	 * Constructs SessionIdEvent object
	 *
	 * @param sessionIdEvent SessionIdEvent instance
	 */
	public SessionIdEvent(SessionIdEvent sessionIdEvent) {
		// Node type "event", as in PlaybackEvent; the id is written under "sid".
		super("event");
		// A null source gives an empty session id.
		if (sessionIdEvent != null) {
			setSessionId(sessionIdEvent.sessionId);
		} else {
			setSessionId("");
		}
	}

	/**
	 * Setter for session id
	 *
	 * @param sessionId SessionId to set
	 */
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		putField("sid", sessionId, null);
	}
}
