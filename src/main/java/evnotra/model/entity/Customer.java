/*
 * Holds a customer profile that Jackson and Simple XML both map through the same fields, skipping
 * unknown input when reading. Every String field's getter turns a null into "" and stores it, so
 * those reads never return null; allowedContents and parentalControl can still be null. The device
 * is created on the first getDevice call when none was set. The static setCustomerParameters
 * copies registration form values, keyed by RegistrationField keys, onto any CustomerProfile and
 * leaves fields whose entry is missing as they were.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.registration.RegistrationField;
import evnotra.contract.model.CustomerProfile;

import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Order fixes the sequence of these XML elements when writing, and AllowedContents and IpAddress
 * are not in the list. Unknown JSON properties and XML elements are skipped on reading.
 */
@Namespace(reference="go:v4:interop")
@Order(elements={"BirthYear", "CurrentDevice", "DebugMode", "EmailAddress", "Gender", "Id", "IsAnonymus", "Nick", "OperatorId", "ParentalControl", "ParentId", "Password", "SecondarySpecificData", "SpecificData", "SubscribeForNewsletter", "TVPinCode", "UseSSO", "ZipCode"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name="Customer", strict = false)
public final class Customer implements CustomerProfile {

    // This field has no initial value, so getAllowedContents returns null until it is set.
    @JsonProperty("AllowedContents")
    @ElementList(name = "AllowedContents", required = false)
    private List<String> allowedContents;
    @JsonProperty("BirthYear")
    @Element(name = "BirthYear", required = false)
    private int birthYear;
    // The field is stored as the entity-package Device, which is why setDevice casts.
    @JsonProperty("CurrentDevice")
    @Element(name = "CurrentDevice", required = false)
    private Device currentDevice;
    @JsonProperty("Gender")
    @Element(name = "Gender", required = false)
    private int gender;
    @JsonProperty("IpAddress")
    @Element(name = "IpAddress", required = false)
    private String ipAddress;
    @JsonProperty("ParentalControl")
    @Element(name = "ParentalControl", required = false)
    private ParentalControl parentalControl;
    @JsonProperty("SubscribeForNewsletter")
    @Element(name = "SubscribeForNewsletter", required = false)
    private boolean subscribeForNewsletter;
    @JsonProperty("UseSSO")
    @Element(name = "UseSSO", required = false)
    private boolean useSSO;
    // A new Customer is anonymous, with debug mode off, until the setters say otherwise.
    @JsonProperty("DebugMode")
    @Element(name = "DebugMode", required = false)
    private boolean debugMode = false;
    // This element is required in XML, so reading fails when it is missing. The "" start value
    // gives a new Customer a non-null value to write.
    @JsonProperty("EmailAddress")
    @Element(name = "EmailAddress", required = true)
    private String emailAddress = "";
    @JsonProperty("Id")
    @Element(name = "Id", required = true)
    private String id = "";
    @JsonProperty("IsAnonymus")
    @Element(name = "IsAnonymus", required = false)
    private boolean anonymus = true;
    @JsonProperty("Nick")
    @Element(name = "Nick", required = true)
    private String nick = "";
    @JsonProperty("OperatorId")
    @Element(name = "OperatorId", required = true)
    private String operatorId = "";
    @JsonProperty("ParentId")
    @Element(name = "ParentId", required = false)
    private String parentId = "";
    @JsonProperty("Password")
    @Element(name = "Password", required = true)
    private String password = "";
    @JsonProperty("SecondarySpecificData")
    @Element(name = "SecondarySpecificData", required = false)
    private String secondarySpecificData = "";

    @JsonProperty("SpecificData")
    @Element(name = "SpecificData", required = false)
    private String specificData = "";
    @JsonProperty("TVPinCode")
    @Element(name = "TVPinCode", required = false)
    private String tvPinCode = "";
    @JsonProperty("ZipCode")
    @Element(name = "ZipCode", required = true)
    private String zipCode = "";

    @Override
    public final List<String> getAllowedContents() {
        return this.allowedContents;
    }

    @Override
    public final void setAllowedContents(List<String> allowedContents) {
        this.allowedContents = allowedContents;
    }

    @Override
    public final int getBirthYear() {
        return this.birthYear;
    }

    @Override
    public final void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    @Override
    public final Device getDevice(String currentDeviceId) {
        // The id only matters on the first call made while no device is held. For example,
        // getDevice("a") followed by getDevice("b") returns the same device, built from "a".
        if (this.currentDevice == null) {
            this.currentDevice = new Device();
            this.currentDevice.update(currentDeviceId);
        }
        return this.currentDevice;
    }

    // Casts to the entity Device, so another implementation of the interface throws
    // ClassCastException, while null passes and lets the next getDevice build a fresh device.
    // @JsonIgnore keeps Jackson from using this setter, so JSON binds through the annotated field.
    @Override
    @JsonIgnore
    public final void setDevice(evnotra.contract.model.Device currentDevice) {
        this.currentDevice = ((Device) currentDevice);
    }

    @Override
    public final boolean isDebugMode() {
        return this.debugMode;
    }

    @Override
    public final void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public final String getEmailAddress() {
        // A null from a setter or from input is replaced by "" and stored here, as in every other
        // String getter of this class.
        if (this.emailAddress == null) {
            this.emailAddress = "";
        }
        return this.emailAddress;
    }

    @Override
    public final void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    // The value is 0 unless set; setCustomerParameters writes 1 or 2.
    @Override
    public final int getGender() {
        return this.gender;
    }

    @Override
    public final void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public final String getId() {
        if (this.id == null) {
            this.id = "";
        }
        return this.id;
    }

    @Override
    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public final boolean isAnonymus() {
        return this.anonymus;
    }

    @Override
    public final void setAnonymus(boolean anonymus) {
        this.anonymus = anonymus;
    }

    // This is the only String field without a "" start value, so this guard is what keeps a new
    // Customer's IP address from reading as null.
    @Override
    public final String getIpAddress() {
        if (this.ipAddress == null) {
            this.ipAddress = "";
        }
        return this.ipAddress;
    }

    @Override
    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public final String getNick() {
        if (this.nick == null) {
            this.nick = "";
        }
        return this.nick;
    }

    @Override
    public final void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public final String getOperatorId() {
        if (this.operatorId == null) {
            this.operatorId = "";
        }
        return this.operatorId;
    }

    @Override
    public final void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    @Override
    public final String getParentId() {
        if (this.parentId == null) {
            this.parentId = "";
        }
        return this.parentId;
    }

    @Override
    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

    // Returns null when no parental control was set or read.
    @Override
    public final evnotra.contract.model.ParentalControl getParentalControl() {
        return this.parentalControl;
    }

    // Casts to the entity-package ParentalControl, so other implementations of the interface throw
    // ClassCastException.
    @Override
    @JsonIgnore
    public final void setParentalControl(evnotra.contract.model.ParentalControl parentalControl) {
        this.parentalControl = ((ParentalControl) parentalControl);
    }

    @Override
    public final String getPassword() {
        if (this.password == null) {
            this.password = "";
        }
        return this.password;
    }

    @Override
    public final void setPassword(String password) {
        this.password = password;
    }

    @Override
    public final String getSecondarySpecificData() {
        if (this.secondarySpecificData == null) {
            this.secondarySpecificData = "";
        }
        return this.secondarySpecificData;
    }

    @Override
    public final void setSecondarySpecificData(String secondarySpecificData) {
        this.secondarySpecificData = secondarySpecificData;
    }

    @Override
    public final String getSpecificData() {
        if (this.specificData == null) {
            this.specificData = "";
        }
        return this.specificData;
    }

    @Override
    public final void setSpecificData(String specificData) {
        this.specificData = specificData;
    }

    // Primitive booleans default to false, so newsletter subscription and SSO are off for a new
    // Customer.
    @Override
    public final boolean isSubscribeForNewsletter() {
        return this.subscribeForNewsletter;
    }

    @Override
    public final void setSubscribeForNewsletter(boolean subscribeForNewsletter) {
        this.subscribeForNewsletter = subscribeForNewsletter;
    }

    @Override
    public final String getTvPinCode() {
        if (this.tvPinCode == null) {
            this.tvPinCode = "";
        }
        return this.tvPinCode;
    }

    @Override
    public final void setTvPinCode(String tvPinCode) {
        this.tvPinCode = tvPinCode;
    }

    @Override
    public final boolean isUseSSO() {
        return this.useSSO;
    }

    @Override
    public final void setUseSSO(boolean useSSO) {
        this.useSSO = useSSO;
    }

    @Override
    public final String getZipCode() {
        if (this.zipCode == null) {
            this.zipCode = "";
        }
        return this.zipCode;
    }

    @Override
    public final void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    // Copies registration values onto the given profile and returns that same instance. Each entry
    // is looked up by its boxed RegistrationField key, and a missing or null entry leaves the
    // field as it was. The string fields expect String values and the gender and newsletter flags
    // expect Boolean values, so a value of another type throws ClassCastException, and a null map
    // throws NullPointerException.
    @JsonIgnore
    public static CustomerProfile setCustomerParameters(CustomerProfile customer, HashMap<Integer, Object> data) {
        if (data.get(Integer.valueOf(RegistrationField.EmailAddress.key)) != null) {
            customer.setEmailAddress((String) data.get(Integer.valueOf(RegistrationField.EmailAddress.key)));
        }
        if (data.get(Integer.valueOf(RegistrationField.Nick.key)) != null) {
            // Only the nick is trimmed: " bob " becomes "bob", while the email and other strings
            // are stored exactly as given.
            customer.setNick(((String) data.get(Integer.valueOf(RegistrationField.Nick.key))).trim());
        }
        if (data.get(Integer.valueOf(RegistrationField.Password.key)) != null) {
            customer.setPassword((String) data.get(Integer.valueOf(RegistrationField.Password.key)));
        } else if (customer.getPassword() == null) {
            customer.setPassword("");
        }
        if (data.get(Integer.valueOf(RegistrationField.BirthYear.key)) != null) {
            // The birth year arrives as a String and is parsed, so "1985" gives 1985, while a
            // non-numeric or blank string throws NumberFormatException.
            customer.setBirthYear(Integer.parseInt((String) data.get(Integer.valueOf(RegistrationField.BirthYear.key))));
        }
        // true -> 1, false -> 2
        if (data.get(Integer.valueOf(RegistrationField.Gender.key)) != null) {
            // An absent entry keeps the previous code, which is 0 for a new Customer.
            customer.setGender(((Boolean) data.get(Integer.valueOf(RegistrationField.Gender.key))).booleanValue() ? 1 : 2);
        }
        if (data.get(Integer.valueOf(RegistrationField.Newsletter.key)) != null) {
            customer.setSubscribeForNewsletter(((Boolean) data.get(Integer.valueOf(RegistrationField.Newsletter.key))).booleanValue());
        }
        // The form's postal code value is stored as the zip code.
        if (data.get(Integer.valueOf(RegistrationField.PostalCode.key)) != null) {
            customer.setZipCode((String) data.get(Integer.valueOf(RegistrationField.PostalCode.key)));
        }
        if (data.get(Integer.valueOf(RegistrationField.SpecificData.key)) != null) {
            customer.setSpecificData((String) data.get(Integer.valueOf(RegistrationField.SpecificData.key)));
        }
        if (data.get(Integer.valueOf(RegistrationField.SecondarySpecificData.key)) != null) {
            customer.setSecondarySpecificData((String) data.get(Integer.valueOf(RegistrationField.SecondarySpecificData.key)));
        }
        // The argument itself is mutated, and the returned reference is that same object.
        return customer;
    }
}
