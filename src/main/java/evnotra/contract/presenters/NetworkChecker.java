/*
 * Contract that switches network checking on and reports whether the current network is mobile.
 */
package evnotra.contract.presenters;

public interface NetworkChecker {

    void enable();

    boolean isMobileNetwork();
}
