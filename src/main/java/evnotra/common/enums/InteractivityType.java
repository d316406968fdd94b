/*
 * matches compares a raw int with the private code; Gallery.matches(2) is true. The codes match
 * AssetType's numbers, but the two enums are independent.
 */
package evnotra.common.enums;

/** Kinds of interactivity element, with the code InteractivityElement.getInteractivityType() gives. */
public enum InteractivityType {
    Video(1),
    Gallery(2);

    private final int code;

    InteractivityType(int code) {
        this.code = code;
    }

    public boolean matches(int code) {
        return this.code == code;
    }
}
