/*
 * Checks how Customer is read from JSON with Jackson and from XML with the Simple XML Persister,
 * and how the static setCustomerParameters copies a registration form onto an existing customer.
 * The form is keyed by RegistrationField keys. The JSON tests cover the nested current device,
 * unknown fields and defaults. The XML tests cover its namespace, an unmapped element and refusal
 * when required elements are missing.
 */
package evnotra.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.registration.RegistrationField;
import evnotra.contract.model.CustomerProfile;

import java.util.HashMap;

import org.junit.Test;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;

public class CustomerTest {

    @Test
    public void readsJsonWithItsDeviceAndIgnoresUnknownFields() throws Exception {
        // The trailing Unknown field has no matching property, yet the read succeeds, so unknown
        // JSON names are ignored.
        String json = "{\"Id\":\"c1\",\"Nick\":\"bob\",\"EmailAddress\":\"bob@example.org\",\"BirthYear\":1985,"
                + "\"Gender\":2,\"ZipCode\":\"1111\",\"TVPinCode\":\"0000\",\"AllowedContents\":[\"a\",\"b\"],"
                + "\"CurrentDevice\":{\"Individualization\":\"dev-1\"},\"Unknown\":1}";
        Customer customer = new ObjectMapper().readValue(json, Customer.class);

        assertEquals("c1", customer.getId());
        assertEquals("bob", customer.getNick());
        assertEquals(1985, customer.getBirthYear());
        assertEquals(2, customer.getGender());
        assertEquals("0000", customer.getTvPinCode());
        assertEquals(2, customer.getAllowedContents().size());
        // The device read from the record is kept; the id handed to getDevice does not replace it.
        assertEquals("dev-1", customer.getDevice("other").getIndividualization());
        // IsAnonymus absent: a customer counts as anonymous.
        assertTrue(customer.isAnonymus());
        // OperatorId is absent from the JSON, and its getter yields an empty string rather than
        // null.
        assertEquals("", customer.getOperatorId());
    }

    @Test
    public void customerWithoutDeviceTakesTheGivenId() throws Exception {
        Customer customer = new ObjectMapper().readValue("{\"Id\":\"c1\",\"IsAnonymus\":false}", Customer.class);

        assertFalse(customer.isAnonymus());
        // With no CurrentDevice in the record, getDevice builds a device from its argument, so the
        // passed id comes back as the individualization.
        assertEquals("dev-2", customer.getDevice("dev-2").getIndividualization());
    }

    @Test
    public void readsXmlInItsNamespace() throws Exception {
        String xml = "<Customer xmlns=\"go:v4:interop\">"
                + "<BirthYear>1990</BirthYear>"
                + "<CurrentDevice><Individualization>dev-x</Individualization></CurrentDevice>"
                + "<EmailAddress>ann@example.org</EmailAddress><Gender>1</Gender><Id>c2</Id>"
                + "<IsAnonymus>false</IsAnonymus><Nick>ann</Nick><OperatorId>op</OperatorId>"
                + "<Password>pw</Password><ZipCode>2222</ZipCode><Extra>ignored</Extra>"
                + "</Customer>";
        // The read succeeds despite the unmapped Extra element, so Customer tolerates unknown XML
        // children.
        Customer customer = new Persister().read(Customer.class, xml);

        assertEquals("c2", customer.getId());
        assertEquals("ann", customer.getNick());
        assertEquals(1990, customer.getBirthYear());
        assertEquals("op", customer.getOperatorId());
        assertEquals("2222", customer.getZipCode());
        assertFalse(customer.isAnonymus());
        // An empty id is passed here, but the device read from the XML still wins, as in the JSON
        // case.
        assertEquals("dev-x", customer.getDevice("").getIndividualization());
    }

    @Test(expected = PersistenceException.class)
    public void xmlWithoutARequiredElementIsRefused() throws Exception {
        // Only Id and Nick are given, so the elements Customer marks as required are missing and
        // Persister throws a PersistenceException.
        new Persister().read(Customer.class, "<Customer xmlns=\"go:v4:interop\"><Id>c3</Id><Nick>n</Nick></Customer>");
    }

    @Test
    public void registrationFormFillsTheProfile() {
        Customer customer = new Customer();
        // Set before the form is applied, to show that fields the form lacks are left untouched.
        customer.setSpecificData("kept");
        HashMap<Integer, Object> form = new HashMap<>();
        // The spaces around the nick are expected to be trimmed, since it reads back as bob.
        form.put(RegistrationField.Nick.key, "  bob ");
        form.put(RegistrationField.EmailAddress.key, "bob@example.org");
        form.put(RegistrationField.BirthYear.key, "1985");
        // Gender arrives as a Boolean: TRUE maps to 1, and in the second round below FALSE maps to
        // 2.
        form.put(RegistrationField.Gender.key, Boolean.TRUE);
        form.put(RegistrationField.Newsletter.key, Boolean.TRUE);
        form.put(RegistrationField.PostalCode.key, "1051");

        CustomerProfile result = Customer.setCustomerParameters(customer, form);

        assertSame(customer, result);
        assertEquals("bob", customer.getNick());
        assertEquals("bob@example.org", customer.getEmailAddress());
        assertEquals(1985, customer.getBirthYear());
        assertEquals(1, customer.getGender());
        assertTrue(customer.isSubscribeForNewsletter());
        assertEquals("1051", customer.getZipCode());
        assertEquals("kept", customer.getSpecificData());

        // The second round passes only Gender, so values already set, such as the nick, must
        // survive a partial form.
        form.clear();
        form.put(RegistrationField.Gender.key, Boolean.FALSE);
        Customer.setCustomerParameters(customer, form);
        assertEquals(2, customer.getGender());
        assertEquals("bob", customer.getNick());
    }
}
