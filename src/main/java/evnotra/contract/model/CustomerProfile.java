/*
 * Declares a mutable customer profile as paired getters and setters, so any implementation can be
 * filled in place, as Customer.setCustomerParameters does through this interface.
 */
package evnotra.contract.model;

import java.util.List;

public abstract interface CustomerProfile {

	/**
	 * The list can be null; in Customer it has no initial value.
	 */
	public abstract List<String> getAllowedContents();

	public abstract void setAllowedContents(List<String> allowedContents);

	public abstract int getBirthYear();

	public abstract void setBirthYear(int birthYear);

	/**
	 * Unlike setDevice, this takes a device id. In Customer the id is used only to build a device
	 * when none is held, and is otherwise ignored.
	 */
	public abstract Device getDevice(String deviceId);

	public abstract void setDevice(Device currentDevice);

	public abstract boolean isDebugMode();

	public abstract void setDebugMode(boolean debugMode);

	public abstract String getEmailAddress();

	public abstract void setEmailAddress(String emailAddress);

	public abstract int getGender();

	/**
	 * Gender is an int code. setCustomerParameters derives it from a Boolean form value, so a
	 * Customer it never touched keeps 0.
	 */
	public abstract void setGender(int sex);

	public abstract String getId();

	public abstract void setId(String id);

	public abstract boolean isAnonymus();

	public abstract void setAnonymus(boolean anonymus);

	public abstract String getIpAddress();

	public abstract void setIpAddress(String ipAddress);

	public abstract String getNick();

	public abstract void setNick(String nick);

	public abstract String getOperatorId();

	public abstract void setOperatorId(String operatorId);

	public abstract String getParentId();

	public abstract void setParentId(String parentId);

	public abstract ParentalControl getParentalControl();

	public abstract void setParentalControl(ParentalControl pc);

	public abstract String getPassword();

	public abstract void setPassword(String password);

	public abstract String getSecondarySpecificData();

	public abstract void setSecondarySpecificData(String secondarySpecificData);

	public abstract String getSpecificData();

	public abstract void setSpecificData(String specificData);

	public abstract boolean isSubscribeForNewsletter();

	public abstract void setSubscribeForNewsletter(boolean newsletter);

	public abstract String getTvPinCode();

	public abstract void setTvPinCode(String tvPinCode);

	public abstract boolean isUseSSO();

	public abstract void setUseSSO(boolean useSSO);

	public abstract String getZipCode();

	public abstract void setZipCode(String zipCode);

}
