/*
 * A one-method callback through which a surface is passed to its implementer.
 */
package evnotra.contract.callbacks;

import android.view.SurfaceView;

/**
 * Hands the player's SurfaceView to the screen, which adds it to its layout.
 */
public interface SurfaceBinder {

    void setSurface(SurfaceView surface);
}
