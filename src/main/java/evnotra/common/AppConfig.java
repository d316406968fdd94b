/*
 * Reads its settings from system properties once, when the class initialises, so later property
 * changes go unseen, though the public fields can be reassigned. An unknown or wrong-case brand
 * value such as "cinemax" makes Brand.valueOf throw during initialisation, so the class fails to
 * load. Each switch is on only when its property equals "true", in any case.
 */
package evnotra.common;

/**
 * Static build configuration. The brand and the switches are settings (system properties), so a
 * run or a test can choose them.
 */
public final class AppConfig {

    /** Brand of this build: system property evnotra.brand, CINEMAX by default. */
    public static Brand brand = Brand.valueOf(System.getProperty("evnotra.brand", Brand.CINEMAX.name()));

    /** The app's package, the package of its R class. */
    public static String packageName = la.cinemax.cinemaxgo.R.class.getPackage().getName();

    /** Debug flag handed to the video heartbeat configuration (system property evnotra.debug). */
    public static boolean enabled = Boolean.getBoolean("evnotra.debug");

    /** When on, Bulgarian audio tracks are not offered (system property evnotra.noBulgarianAudio). */
    static boolean bulgarianAudioDisabled = Boolean.getBoolean("evnotra.noBulgarianAudio");

    private AppConfig() {
    }

    /**
     * Read-only access to the package-private switch for code outside evnotra.common.
     */
    public static boolean isBulgarianAudioDisabled() {
        return bulgarianAudioDisabled;
    }
}
