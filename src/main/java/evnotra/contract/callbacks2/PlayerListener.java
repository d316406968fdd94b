package evnotra.contract.callbacks2;

import evnotra.contract.callbacks.ToggleCallback;
import evnotra.contract.model.DeviceInfo;

/**
 * A player életciklusát leíró csoportos esemény osztálya.
 */
public interface PlayerListener {

    /**
     * A videolejátszó állapotának megváltozása esetén hívódik.
     */
    void onStateChanged(ToggleCallback callback);

    /**
     * Called when the player reports an error; the error details arrive as a DeviceInfo argument.
     */
    void onError(DeviceInfo deviceInfo);

    /**
     * A videolejátszó vezérlőjének megváltozása esetén hívódik.
     */
    void onControllerChanged(PlayerController controller);
}
