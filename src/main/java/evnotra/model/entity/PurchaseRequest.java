/*
 * The body of an entitlement request. Callers fill it through the setters, and Jackson writes each
 * field under its JSON key. There are no getters, so Jackson finds the values through the
 * @JsonProperty annotations on the private fields.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A purchase (entitlement) request, posted as JSON.
 */
public final class PurchaseRequest {

    @JsonProperty("ContentId")
    private String contentId;
    @JsonProperty("CustomerId")
    private String customerId;
    @JsonProperty("OperatorId")
    private String operatorId;
    @JsonProperty("Individualization")
    private String individualization;
    /**
     * These three flags start false. A request whose flag setters are never called therefore asks
     * for no high resolution, no interactivity and no free purchase.
     */
    @JsonProperty("AllowHighResolution")
    private boolean allowHighResolution;
    @JsonProperty("UseInteractivity")
    private boolean useInteractivity;
    @JsonProperty("Free")
    private boolean free;

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public final void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public final void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public final void setIndividualization(String individualization) {
        this.individualization = individualization;
    }

    public final void setAllowHighResolution(boolean allowHighResolution) {
        this.allowHighResolution = allowHighResolution;
    }

    public final void setUseInteractivity(boolean useInteractivity) {
        this.useInteractivity = useInteractivity;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }
}
