/*
 * A channel node whose public fields describe the channel. Only id, name, type and media type
 * become node fields, and only once, in the constructor. Reassigning a public field later does not
 * call putField again. The copy constructor shares the parent, ad and chapter objects with its
 * source rather than copying them.
 */
package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * The media channel an item plays on: the main content, or an ad with the content as parent.
 */
public final class ChannelInfo extends ModelNode {

	public static final class Ad {
		public String id;
		public Long position;
	}

	public static final class Chapter {
		public String title;
		/**
		 * A primitive, so it is 0, never null, when no chapter index is set.
		 */
		public int index;
	}

	/** "main" or "ad"; hides the node type, which is "asset". */
	public String type;
	public String name;
	public String id;
	public String mediaType;
	public ChannelInfo parent;
	public Ad ad;
	public Chapter chapter;

	/**
	 * Every field stays null, so the four putField calls all receive null values.
	 */
	public ChannelInfo() {
		this(null);
	}

	/**
	 * Copies a channel and puts its values as fields; null gives an empty channel.
	 */
	public ChannelInfo(ChannelInfo channelInfo) {
		// Passed to ModelNode as the node type; from here on, type in this class means the hiding
		// String field.
		super("asset");
		if (channelInfo != null) {
			type = channelInfo.type;
			name = channelInfo.name;
			id = channelInfo.id;
			mediaType = channelInfo.mediaType;
			parent = channelInfo.parent;
			ad = channelInfo.ad;
			chapter = channelInfo.chapter;
		}
		putField("id", id, null);
		putField("name", name, null);
		// Puts the channel's own type value, such as main or ad, under the key "type".
		putField("type", type, null);
		putField("media_type", mediaType, null);
	}
}
