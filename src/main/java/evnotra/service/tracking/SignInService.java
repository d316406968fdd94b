/*
 * Signs the device in without user input once the settings are loaded. init posts a device id to
 * the silent sign-in address and writes the returned customer and token into ConfigLocator. The
 * started flag stops a second init from sending a request while one is pending or after one has
 * succeeded; only a failed answer clears it. getInstance exposes the shared instance as a
 * SessionManager.
 */
package evnotra.service.tracking;

import android.provider.Settings.Secure;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.presenters.SessionManager;
import evnotra.model.entity.Customer;
import evnotra.service.ServiceContext;

import java.util.UUID;

/**
 * The customer's session: once settings exist and the app is online, the device signs in silently
 * and ConfigLocator gets the customer and token.
 */
public final class SignInService implements SessionManager {

    private static final SignInService instance = new SignInService();
    private boolean started;

    private SignInService() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /** Starts the silent sign-in once; a failed one is tried again on the next call. */
    public static void init() {
        if (instance.started) {
            return;
        }
        instance.started = true;
        String deviceId = Secure.getString(ServiceContext.getInstance().getContentResolver(), Secure.ANDROID_ID);
        // The settings must be loaded, because the address comes from them. When the device has no
        // id, a random UUID is sent instead, newly made on each attempt.
        ApiClient.send("POST", ServiceLocator.getInstance().settings.getSilentSignInUrl(),
                ApiClient.fields("DeviceId", deviceId != null ? deviceId : UUID.randomUUID().toString()), (status, body) -> {
                    SignIn answer = status == 200 ? ApiClient.parse(body, SignIn.class) : null;
                    if (answer == null) {
                        instance.started = false;
                        return;
                    }
                    // Written straight into the fields; the effect on the customer is the same as
                    // setAccount.
                    ConfigLocator.getInstance().customer = answer.customer;
                    ConfigLocator.getInstance().token = answer.token;
                });
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class SignIn {
        @JsonProperty("Customer")
        Customer customer;
        @JsonProperty("Token")
        String token;
    }
}
