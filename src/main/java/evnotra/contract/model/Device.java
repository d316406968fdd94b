/*
 * Exposes only the individualization string of the current device.
 */
package evnotra.contract.model;

/** The customer's current device. */
public interface Device {

    String getIndividualization();
}
