/*
 * Single-method listener that is handed a VideoSize each time it is called.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.VideoSize;

/**
 * Model Callback
 */
public interface ModelCallback {

    void onVideoSizeChanged(VideoSize model);
}
