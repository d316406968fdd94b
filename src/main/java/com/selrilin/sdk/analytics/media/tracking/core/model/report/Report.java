/*
 * Pairs the session-wide nodes with a growing list of items, and finish seals that list. The
 * session, user and session-id nodes are kept by reference, while the channel is copied at
 * construction. ReportSender reads the nodes and walks getItems to build one request per item.
 */
package com.selrilin.sdk.analytics.media.tracking.core.model.report;

import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionIdEvent;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A heartbeat report: the session's nodes and the items of one quantum.
 */
public final class Report {
	public final SessionInfo sessionInfo;
	/** A copy of the channel as it was when the report was made. */
	public final ChannelInfo channelInfo;
	public final UserInfo userInfo;
	public final SessionIdEvent sessionId;
	private List<ReportItem> items = new ArrayList<ReportItem>();

	public Report(SessionInfo sessionInfo, ChannelInfo channelInfo, UserInfo userInfo, SessionIdEvent sessionId) {
		this.sessionInfo = sessionInfo;
		// The copy takes the channel's current scalar values, but its parent, ad and chapter stay
		// the same objects as the source's.
		this.channelInfo = new ChannelInfo(channelInfo);
		this.userInfo = userInfo;
		this.sessionId = sessionId;
	}

	/**
	 * After finish, this throws UnsupportedOperationException from the unmodifiable wrapper.
	 */
	public void addItem(ReportItem item) {
		items.add(item);
	}

	/**
	 * Before finish, this is the live list itself; after finish, it is a read-only view.
	 */
	public List<ReportItem> getItems() {
		return items;
	}

	/**
	 * Seals the report: its items can no longer change.
	 */
	public void finish() {
		items = Collections.unmodifiableList(items);
	}
}
