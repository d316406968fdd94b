/*
 * Asks the settings' instant message address for the messages tied to a trigger and a title, and
 * keeps the last answer that parsed. A good answer replaces the held messages and then tells the
 * listener how many there are. A non-200 status or a body that does not parse changes nothing and
 * tells nobody. setListener must be called before an answer arrives.
 */
package evnotra.service.tracking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.MessageTrigger;
import evnotra.contract.callbacks.IntCallback;
import evnotra.contract.model.Profile;
import evnotra.contract.presenters.ProfilePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Instant messages of a title for a moment of its playback (the credit roll), from the settings'
 * instant message address. The listener learns how many came.
 */
public final class InstantMessageService implements ProfilePresenter {

    private static final InstantMessageService instance = new InstantMessageService();
    private IntCallback listener;
    /**
     * Starts as an empty set, so getMessages has something to return before any answer.
     */
    private Messages messages = new Messages();

    private InstantMessageService() {
    }

    public static InstantMessageService getInstance() {
        return instance;
    }

    @Override
    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public Profile getMessages() {
        return messages;
    }

    @Override
    public void requestMessages(MessageTrigger trigger, String contentId) {
        // The trigger is sent as its enum constant name without encoding; only contentId is
        // encoded.
        ApiClient.get(ServiceLocator.getInstance().settings.getInstantMessageUrl() + "?trigger=" + trigger.name()
                + "&contentId=" + ApiClient.encode(contentId), (status, body) -> {
            Messages loaded = status == 200 ? ApiClient.parse(body, Messages.class) : null;
            if (loaded != null) {
                messages = loaded;
                listener.onMessageCount(messages.getInstantMessages().size());
            }
        });
    }

    /**
     * Unknown JSON fields are skipped. When InstantMessages is absent the field keeps its empty
     * list, so the count reported is 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class Messages implements Profile {
        @JsonProperty("InstantMessages")
        private List<String> instantMessages = new ArrayList<>();

        @Override
        public List<String> getInstantMessages() {
            return instantMessages;
        }
    }
}
