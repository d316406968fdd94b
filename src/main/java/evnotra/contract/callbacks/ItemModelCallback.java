/*
 * Single-method listener receiving a PlaybackStatus and PlaybackDetails together in one call.
 */
package evnotra.contract.callbacks;

import evnotra.common.enums.PlaybackStatus;
import evnotra.contract.model.PlaybackDetails;

/**
 * Model Item Callback
 */
public interface ItemModelCallback {

    void onPlaybackInfo(PlaybackStatus item, PlaybackDetails tracker);
}
