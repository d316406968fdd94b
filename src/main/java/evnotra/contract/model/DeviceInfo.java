/*
 * Exposes a device's identity, model, platform and creation date. Only the name, the model and a
 * deleted flag, which has no getter, can be changed.
 */
package evnotra.contract.model;

public abstract interface DeviceInfo {
	public abstract String getIndividualization();

	public abstract String getName();

	public abstract String getModell();

	public abstract String getCreatedDate();

	public abstract String getPlatform();

	public abstract void setName(String name);

	public abstract void setDeleted(boolean deleted);

	public abstract void setModell(String modell);
}
