/*
 * Holds constants only; the private constructor prevents instances.
 */
package evnotra.common.errors;

/** Error types shown by the error dialog. */
public final class ServiceErrors {

    /** The player could not play a protected stream. */
    public static final int ON_PLAYER_WVDRM_ERROR = 1;

    private ServiceErrors() {
    }
}
