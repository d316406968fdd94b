package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * UserInfo class
 */
public final class UserInfo extends ModelNode {
	/**
	 * The first five members have private setters and are fixed once constructed; id, aid and mid
	 * can be changed later.
	 */
	private String device;
	private String country;
	private String city;
	private String latitude;
	private String longitude;
	private String id;
	private String aid;
	private String mid;

	/**
	 * Constructs UserInfo object
	 */
	public UserInfo() {
		this(null);
	}

	/**
	 * Constructs UserInfo object
	 *
	 * @param userInfo UserInfo instance
	 */
	public UserInfo(UserInfo userInfo) {
		super("user");
		// Copies another instance field by field; null gives empty strings throughout.
		if (userInfo != null) {
			setDevice(userInfo.device);
			setCountry(userInfo.country);
			setCity(userInfo.city);
			setLatitude(userInfo.latitude);
			setLongitude(userInfo.longitude);
			setId(userInfo.id);
			setAid(userInfo.aid);
			setMid(userInfo.mid);
		} else {
			setDevice("");
			setCountry("");
			setCity("");
			setLatitude("");
			setLongitude("");
			setId("");
			setAid("");
			setMid("");
		}
	}

	/**
	 * Sets device
	 *
	 * @param device Device
	 */
	private void setDevice(String device) {
		this.device = device;
		putField("device", device, null);
	}

	/**
	 * Sets country
	 *
	 * @param country Country
	 */
	private void setCountry(String country) {
		this.country = country;
		putField("country", country, null);
	}

	/**
	 * Sets city
	 *
	 * @param city City
	 */
	private void setCity(String city) {
		this.city = city;
		putField("city", city, null);
	}

	/**
	 * Sets latitude
	 *
	 * @param latitude Latitude
	 */
	private void setLatitude(String latitude) {
		this.latitude = latitude;
		putField("latitude", latitude, null);
	}

	/**
	 * Sets longitude
	 *
	 * @param longitude Longitude
	 */
	private void setLongitude(String longitude) {
		this.longitude = longitude;
		putField("longitude", longitude, null);
	}

	/**
	 * Sets id
	 *
	 * @param id Id
	 */
	public final void setId(String id) {
		this.id = id;
		putField("id", id, null);
	}

	/**
	 * Sets aid
	 *
	 * @param aid aid
	 */
	public final void setAid(String aid) {
		this.aid = aid;
		putField("aid", aid, null);
	}

	/**
	 * Sets mid
	 *
	 * @param mid mid
	 */
	public final void setMid(String mid) {
		this.mid = mid;
		putField("mid", mid, null);
	}
}
