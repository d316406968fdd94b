/*
 * Contract wrapping a purchase result with an error message beside it.
 */
package evnotra.contract.model;

public interface PurchaseResponse {

    Purchase getPurchase();

    String getErrorMessage();
}
