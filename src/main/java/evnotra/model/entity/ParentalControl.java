/*
 * A parental control marker that Jackson and Simple XML can both read; strict = false makes Simple
 * XML skip unknown elements.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The customer's parental control settings, read as Customer's ParentalControl.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "ParentalControl", strict = false)
public final class ParentalControl implements evnotra.contract.model.ParentalControl, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Jackson and Simple XML both create the object through this public no-argument constructor.
     */
    public ParentalControl() {
    }
}
