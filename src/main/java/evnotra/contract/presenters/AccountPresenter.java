/*
 * Presenter contract around a CustomerProfile: mutators add, set, update or remove accounts,
 * getters return the customer, token and name, and no-argument commands save, reset, logout or
 * refresh.
 */
package evnotra.contract.presenters;

import evnotra.contract.callbacks.AccountCallback;
import evnotra.contract.callbacks.ProfileCallback;
import evnotra.contract.model.CustomerProfile;

/**
 * Account Presenter Interface
 */
public interface AccountPresenter {

    void setFlag(boolean flag, String key);

    void setAccount(CustomerProfile account);

    void addAccount(CustomerProfile account);

    void setAccount(CustomerProfile account, String parental);

    void setName(String name);

    void updateAccount(CustomerProfile account);

    void removeAccount(CustomerProfile account);

    void setCallback(AccountCallback callback);

    /**
     * This overloads setCallback(AccountCallback), so a bare null argument is ambiguous and will
     * not compile; callers must pass a typed value or cast.
     */
    void setCallback(ProfileCallback callback);

    CustomerProfile getCustomer();

    String getToken();

    String getName();

    void save();

    void showDialog();

    void dismiss();

    void reset();

    void logout();

    boolean isReady();

    void refresh();
}
