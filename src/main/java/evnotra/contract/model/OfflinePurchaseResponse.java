/*
 * Adds a success flag to the purchase response contract it extends.
 */
package evnotra.contract.model;

public interface OfflinePurchaseResponse extends PurchaseResponse {

    boolean isSuccess();
}
