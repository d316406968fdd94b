/*
 * Current-device record that Jackson can fill from JSON and the Simple XML framework from an
 * Individualization element, with unknown content skipped by both readers. It is also
 * Java-serialisable, with the version id fixed at 1.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The customer's current device, read as Customer's CurrentDevice from JSON or XML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "CurrentDevice", strict = false)
public final class Device implements evnotra.contract.model.Device, Serializable {

    /**
     * Fixed so that serialised copies can still be read back while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @JsonProperty("Individualization")
    @Element(name = "Individualization", required = false)
    private String individualization;

    public Device() {
    }

    /** Takes the given device id as this device's individualization. */
    public final void update(String deviceId) {
        // Replaces any value read from JSON or XML; passing null clears it.
        this.individualization = deviceId;
    }

    @Override
    public final String getIndividualization() {
        return this.individualization;
    }
}
