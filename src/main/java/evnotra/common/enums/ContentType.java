/*
 * The static toValue reads the private code, so toValue(Episode) gives 3; a null argument throws
 * NullPointerException.
 */
package evnotra.common.enums;

/**
 * Kinds of content item, with the code ContentItem2.getContentType() gives for each.
 */
public enum ContentType {
    Series(1),
    Season(2),
    Episode(3),
    Program(4);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public static int toValue(ContentType type) {
        return type.value;
    }
}
