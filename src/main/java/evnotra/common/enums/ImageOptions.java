/*
 * Two constants with no data; nothing else is defined here.
 */
package evnotra.common.enums;

/** The image variant asked of the image service. */
public enum ImageOptions {
    DETAIL, PLAYER
}
