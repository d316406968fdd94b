/*
 * Single-method listener handed one int selection value per call, with no declared range.
 */
package evnotra.contract.callbacks;

/**
 * Selection Callback
 */
public interface SelectionCallback {

    void onSelect(int selection);
}
