/*
 * Two int constants compared numerically: HIGH (2) ranks above LOW (1).
 */
package evnotra.common.state;

/** Message priorities; a higher value is shown first. */
public final class ConnectivityPriority {

    public static final int LOW = 1;
    public static final int HIGH = 2;

    private ConnectivityPriority() {
    }
}
