package evnotra.contract.presenters;

import evnotra.common.enums.MessageTrigger;
import evnotra.contract.model.Profile;
import evnotra.contract.callbacks.IntCallback;

/**
 * Profile Presenter Interface
 */
public interface ProfilePresenter {

    /** The holder of the messages last requested. */
    Profile getMessages();

    void requestMessages(MessageTrigger trigger, String contentId);

    void setListener(IntCallback callback);
}
