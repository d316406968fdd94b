/*
 * Device-side configuration that holds only the app language, which Jackson reads and writes under
 * the Language key; unknown stored fields are skipped when it is read back.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * App configuration kept on the device (SPManager key evnotra.core.applicationconfiguration).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ApplicationConfiguration {

    /** The app's language, a three-letter upper-case code such as "HUN". */
    @JsonProperty("Language")
    private String language;

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }
}
