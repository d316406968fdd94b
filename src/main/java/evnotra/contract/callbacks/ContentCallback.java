/*
 * Single-method listener that is handed one PlayerEvent on each call.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.PlayerEvent;

/**
 * Content Item Callback
 */
public interface ContentCallback {

    void onPlayerEvent(PlayerEvent event);
}
