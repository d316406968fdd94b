package evnotra.contract.presenters;

import evnotra.common.types.ProfileType;
import evnotra.contract.model.Profile;
import evnotra.contract.callbacks.IntCallback;

/**
 * Profile Presenter Interface
 */
public interface ProfilePresenter {

    Profile getProfile();

    /**
     * The two setProfile overloads differ in argument count, so either one can be called without a
     * cast.
     */
    void setProfile(ProfileType profile);

    void setProfile(ProfileType profile, String value);

    void setCallback(IntCallback callback);

    void reset();
}
