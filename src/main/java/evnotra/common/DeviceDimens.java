/*
 * A writable static holder; screenWidth stays 0 until start-up sets it.
 */
package evnotra.common;

/**
 * Screen dimensions, set at start-up.
 */
public final class DeviceDimens {

    /** Screen width in pixels. */
    public static int screenWidth;

    private DeviceDimens() {
    }
}
