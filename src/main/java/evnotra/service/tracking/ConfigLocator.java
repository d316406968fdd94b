/*
 * Holds one shared customer and token for the whole app. SignInService writes both fields
 * directly, and readers use getCustomer, getToken, getName and isReady. Both setAccount overloads
 * replace the customer, and logout clears the customer and the token together. The other
 * AccountPresenter members are empty, so calling them changes no state.
 */
package evnotra.service.tracking;

import evnotra.contract.callbacks.AccountCallback;
import evnotra.contract.callbacks.ProfileCallback;
import evnotra.contract.model.CustomerProfile;
import evnotra.contract.presenters.AccountPresenter;

/**
 * The signed-in (or anonymous) customer and its token, filled by the silent sign-in
 * (SignInService). The account editing members are not used by the app.
 */
public final class ConfigLocator implements AccountPresenter {

    private static final ConfigLocator instance = new ConfigLocator();

    /**
     * Package-visible so SignInService can store the signed-in customer without going through
     * setAccount; null means no one is signed in.
     */
    CustomerProfile customer;
    public String token;

    private ConfigLocator() {
    }

    public static ConfigLocator getInstance() {
        return instance;
    }

    @Override
    public CustomerProfile getCustomer() {
        return customer;
    }

    @Override
    public String getToken() {
        return token;
    }

    /** Nordic builds (system property evnotra.nordic) offer episodes the customer may play. */
    public boolean isNordic() {
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case, so an absent property reads as false.
        return Boolean.getBoolean("evnotra.nordic");
    }

    /** Where buffering is reported: the settings' buffer address. */
    public String getBaseUrl() {
        // Reads through ServiceLocator, so the settings must be loaded before this is called.
        return ServiceLocator.getInstance().settings.getBufferUrl();
    }

    @Override
    public void setFlag(boolean flag, String key) {
    }

    @Override
    public void setAccount(CustomerProfile account) {
        customer = account;
    }

    @Override
    public void addAccount(CustomerProfile account) {
    }

    @Override
    public void setAccount(CustomerProfile account, String parental) {
        // The parental argument is ignored, so this has the same effect as the one-argument
        // overload.
        customer = account;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void updateAccount(CustomerProfile account) {
    }

    @Override
    public void removeAccount(CustomerProfile account) {
    }

    @Override
    public void setCallback(AccountCallback callback) {
    }

    @Override
    public void setCallback(ProfileCallback callback) {
    }

    @Override
    public String getName() {
        // Gives null when no customer is set, otherwise the customer's nick.
        return customer == null ? null : customer.getNick();
    }

    @Override
    public void save() {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void logout() {
        customer = null;
        token = null;
    }

    @Override
    public boolean isReady() {
        // Only the customer is checked, so a customer with a null token still counts as ready.
        return customer != null;
    }

    @Override
    public void refresh() {
    }
}
