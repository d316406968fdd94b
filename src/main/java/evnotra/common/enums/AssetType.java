/*
 * matches compares a raw int with the private code; for example, Video.matches(1) is true and
 * GalleryImage.matches(1) is false.
 */
package evnotra.common.enums;

/** Kinds of interactivity asset, with the code InteractivityAsset.getContentType() gives. */
public enum AssetType {
    Video(1),
    GalleryImage(2);

    private final int code;

    AssetType(int code) {
        this.code = code;
    }

    public boolean matches(int code) {
        return this.code == code;
    }
}
