/*
 * Posts a live-programme purchase for the signed-in customer and reports the outcome to a
 * listener. A caller fills it with setListener, setSessionId and either setContentId or
 * setContent, then calls load. Each instance holds its own state. The listener is called once per
 * answer: a 200 whose body parses is reported as SUCCESS with that answer, and anything else as
 * FAILURE with null.
 */
package evnotra.service.tracking;

import evnotra.common.enums.PurchaseStatus;
import evnotra.contract.callbacks.ListCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenters.SessionPresenter;
import evnotra.model.entity.PurchaseResponse;

/**
 * The purchase of a live programme for a session, from the settings' live purchase address. An
 * answer is SUCCESS; whether it entitles is its isSuccess().
 */
public final class OfflinePurchaseService implements SessionPresenter {

    private ListCallback listener;
    private String sessionId;
    private ContentItem2 content;
    private String contentId;

    @Override
    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setContent(ContentItem2 content) {
        this.content = content;
    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public void load() {
        // Needs a signed-in customer in ConfigLocator, because getCustomer is dereferenced here.
        String customerId = ConfigLocator.getInstance().getCustomer().getId();
        // contentId wins when it is set, and content is used only when contentId is null, so one
        // of the two must be present.
        ApiClient.send("POST", ServiceLocator.getInstance().settings.getLivePurchaseUrl(), ApiClient.fields("SessionId", sessionId,
                "ContentId", contentId != null ? contentId : content.getId(), "CustomerId", customerId), (status, body) -> {
                    PurchaseResponse result = status == 200 ? ApiClient.parse(body, PurchaseResponse.class) : null;
                    listener.onAltPurchaseLoaded(result != null ? PurchaseStatus.SUCCESS : PurchaseStatus.FAILURE, result);
                });
    }
}
