/*
 * Jackson reads the answer into a concrete Purchase, the error text and the success flag, and
 * ignores unknown keys.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.OfflinePurchaseResponse;

/**
 * The answer to a purchase request, online or offline: the purchase, or an error message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PurchaseResponse implements OfflinePurchaseResponse {

    @JsonProperty("Purchase")
    private Purchase purchase;
    @JsonProperty("ErrorMessage")
    private String errorMessage;
    @JsonProperty("Success")
    private boolean success;

    @Override
    public final Purchase getPurchase() {
        return this.purchase;
    }

    @Override
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Returns false when the Success key is missing, because a boolean field keeps its default.
     */
    @Override
    public final boolean isSuccess() {
        return this.success;
    }
}
