/*
 * A single eager instance holds one key-to-text map. load replaces the whole map from the backend
 * dictionary, and translate reads whichever map is current.
 */
package evnotra.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.contract.callbacks.BooleanCallback;
import evnotra.contract.presenters.Translator;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ServiceLocator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the app by key, from the dictionary the backend serves. A key without a text is shown
 * as it is.
 */
public final class TranslationService implements Translator {

    private static final TranslationService instance = new TranslationService();
    private Map<String, String> texts = new HashMap<>();

    private TranslationService() {
    }

    public static TranslationService getInstance() {
        return instance;
    }

    @Override
    public String translate(String key) {
        String text = texts.get(key);
        // Until a load succeeds the map is empty, so every key comes back unchanged.
        return text == null ? key : text;
    }

    /** Loads the dictionary of the settings; the callback is told true either way, on the main thread. */
    public void load(final BooleanCallback callback) {
        ApiClient.get(ServiceLocator.getInstance().settings.getDictionaryUrl(), (status, body) -> {
            try {
                if (status == 200) {
                    // The new map is assigned whole, never merged. After a non-200 status or a
                    // read error, the earlier map stays in place.
                    texts = new ObjectMapper().readValue(body, HashMap.class);
                } else {
                    AppLog.warn("TranslationService", "no dictionary: " + status);
                }
            } catch (IOException e) {
                AppLog.exception("TranslationService", "cannot read the dictionary", e);
            }
            // Runs after the try block whatever the outcome, so the caller is never left waiting;
            // the value is always true.
            callback.onResult(true);
        });
    }
}
