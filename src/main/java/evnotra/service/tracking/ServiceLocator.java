/*
 * Holds the app settings in one shared instance and loads them from the address in a system
 * property. load parses the answer into settings and, only on success, hands the same callback to
 * TranslationService. The callback's true result therefore comes from the translation load.
 * getOperators and getAgeRatings read settings directly and need a finished load; before one,
 * getSettings returns null.
 */
package evnotra.service.tracking;

import evnotra.contract.callbacks.BooleanCallback;
import evnotra.contract.model.AgeRatingItem;
import evnotra.contract.model.AppConfig;
import evnotra.contract.model.ItemList;
import evnotra.contract.model.OperatorItem;
import evnotra.contract.presenters.ContractService;
import evnotra.model.entity.AppSettings;
import evnotra.service.TranslationService;

/**
 * The app settings, loaded at start from the settings address. That address is a setting of the
 * app: the system property evnotra.settings.url.
 */
public final class ServiceLocator implements ContractService {

    public static final String SETTINGS_URL = "evnotra.settings.url";
    private static final ServiceLocator instance = new ServiceLocator();

    /** null until loaded */
    public AppSettings settings;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    @Override
    public AppConfig getSettings() {
        return settings;
    }

    @Override
    public ItemList<OperatorItem> getOperators() {
        return settings.getOperators();
    }

    @Override
    public ItemList<AgeRatingItem> getAgeRatings() {
        return settings.getAgeRatings();
    }

    /**
     * Loads the settings, then the translations they point at. The callback learns on the main
     * thread whether the settings came.
     */
    public void load(final BooleanCallback callback) {
        ApiClient.get(System.getProperty(SETTINGS_URL), (status, body) -> {
            AppSettings loaded = status == 200 ? ApiClient.parse(body, AppSettings.class) : null;
            // A failed load keeps whatever settings were held before and ends here without loading
            // translations.
            if (loaded == null) {
                callback.onResult(false);
                return;
            }
            // Stored before the translations load, so code run during that load can already read
            // the settings.
            settings = loaded;
            TranslationService.getInstance().load(callback);
        });
    }
}
