/*
 * Two constants; AppConfig's Brand.valueOf needs exactly these upper-case names.
 */
package evnotra.common;

/**
 * The brand a build is made for. The code compares against CINEMAX; the other brand gets the
 * "europe-" resource packs.
 */
public enum Brand {
    CINEMAX,
    EUROPE
}
