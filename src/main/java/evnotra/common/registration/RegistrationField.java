/*
 * Keys 1 to 9 are explicit, so reordering the constants keeps the map keys, whereas ordinal()
 * would start at 0.
 */
package evnotra.common.registration;

/** Fields of the registration form, with the key each value has in the form's map. */
public enum RegistrationField {
    EmailAddress(1),
    Nick(2),
    Password(3),
    BirthYear(4),
    Gender(5),
    Newsletter(6),
    PostalCode(7),
    SpecificData(8),
    SecondarySpecificData(9);

    public final int key;

    RegistrationField(int key) {
        this.key = key;
    }
}
