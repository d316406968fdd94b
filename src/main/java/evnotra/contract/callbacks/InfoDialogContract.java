/*
 * Marker interface with no methods; any class may implement it.
 */
package evnotra.contract.callbacks;

public interface InfoDialogContract {
}
