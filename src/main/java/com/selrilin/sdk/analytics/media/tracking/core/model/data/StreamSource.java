package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * StreamSource class
 */
public final class StreamSource extends ModelNode {
	private String cdn;
	private String name;

	/**
	 * Constructs StreamSource object
	 */
	public StreamSource() {
		this(null);
	}

	/**
	 * Constructs StreamSource object
	 *
	 * @param streamSource StreamSource instance
	 */
	public StreamSource(StreamSource streamSource) {
		// Node type "stream", as in StreamInfo. A null source gives an empty cdn and name.
		super("stream");
		if (streamSource != null) {
			setCdn(streamSource.cdn);
			setName(streamSource.name);
		} else {
			setCdn("");
			setName("");
		}
	}

	/**
	 * Sets CDN
	 *
	 * @param cdn CDN
	 */
	private void setCdn(String cdn) {
		// Private, so cdn is only set through the constructor; name can still change.
		this.cdn = cdn;
		putField("cdn", cdn, null);
	}

	/**
	 * Sets name
	 *
	 * @param name Stream name
	 */
	public final void setName(String name) {
		this.name = name;
		putField("name", name, null);
	}
}
