/*
 * Receives the answer to a purchase request as an ApiClient callback and turns it into a
 * PurchaseStatus for listener. Only listener is read here, so it must be set before the answer
 * arrives.
 */
package evnotra.service.tracking;

import evnotra.common.enums.PurchaseStatus;
import evnotra.contract.callbacks.PairResultCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.PurchaseResponse;

/**
 * A title's purchase. The player fills it and posts the request through ApiClient; the answer
 * comes here and goes on to the listener: SUCCESS with a purchase, else FAILURE with the answer
 * (carrying the reason) or, when none came, null.
 */
public final class PurchaseService implements ApiClient.Callback {

    public PairResultCallback listener;
    public ContentItem2 content;
    public String contentId;
    public ConfigLocator config;
    public ApiClient.Request request;

    @Override
    public void onResponse(int status, String body) {
        PurchaseResponse result = status == 200 ? ApiClient.parse(body, PurchaseResponse.class) : null;
        // For example, a 200 whose answer has a null getPurchase gives FAILURE with that answer,
        // while a status of 500 gives FAILURE with null.
        listener.onPurchaseLoaded(result != null && result.getPurchase() != null ? PurchaseStatus.SUCCESS : PurchaseStatus.FAILURE, result);
    }
}
