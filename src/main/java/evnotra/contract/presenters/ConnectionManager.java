/*
 * Contract for going online, checking connectivity, counting downloaded titles and a hook that
 * runs before a player is built.
 */
package evnotra.contract.presenters;

/**
 * Connection state of the app.
 */
public interface ConnectionManager {

    void goOnline();

    boolean isConnected();

    /** Number of titles downloaded to the device. */
    int getOfflineContentCount();

    /** Called before each player is built. */
    void prepare();
}
