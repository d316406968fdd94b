/*
 * An immutable bundle of four nodes, kept by reference and not copied. ReportSender appends their
 * fields in this order after the report's, so the item's channel values replace the report's under
 * equal keys. Each node must be non-null there, because its fields are read.
 */
package com.selrilin.sdk.analytics.media.tracking.core.model.report;

import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.PlaybackEvent;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamSource;

/**
 * One item of a report: the playback event and the channel and stream it happened on.
 */
public final class ReportItem {
	public final PlaybackEvent event;
	public final ChannelInfo channelInfo;
	public final StreamSource streamSource;
	public final StreamInfo streamInfo;

	public ReportItem(PlaybackEvent event, ChannelInfo channelInfo, StreamSource streamSource, StreamInfo streamInfo) {
		this.event = event;
		this.channelInfo = channelInfo;
		this.streamSource = streamSource;
		this.streamInfo = streamInfo;
	}
}
