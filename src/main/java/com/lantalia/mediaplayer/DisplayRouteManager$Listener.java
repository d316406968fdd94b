package com.lantalia.mediaplayer;

/**
 * Told the new display type when DisplayRouteManager sees the active display change.
 */
interface DisplayRouteManager$Listener {
    void onDisplayChangedForVirtualDisplay(String type);
}
