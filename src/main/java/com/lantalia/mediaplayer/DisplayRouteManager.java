/*
 * Tracks whether any presentation display is attached. It asks DisplayManager for that category
 * when created and after every add, remove or change callback. The listener is notified only when
 * the resulting type differs from the last one. Registration starts in the constructor, and stop()
 * undoes it.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

/**
 * Follows where video is shown: ":BUILTIN_DISPLAY:" for the device screen alone, and
 * ":PRESENTATION_DISPLAY:" while a presentation display (an external or virtual display) is
 * attached. The listener hears each change on the given handler.
 */
@TargetApi(17)
class DisplayRouteManager implements DisplayManager.DisplayListener {
    static final String BUILTIN_DISPLAY = ":BUILTIN_DISPLAY:";
    static final String PRESENTATION_DISPLAY = ":PRESENTATION_DISPLAY:";

    private final DisplayManager mDisplayManager;
    private final Listener mListener;
    private String mType;

    DisplayRouteManager(Context context, Handler handler, Listener listener) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        mListener = listener;
        // The type is read before registering, so the first callback compares against the real
        // starting state.
        mType = currentType();
        mDisplayManager.registerDisplayListener(this, handler);
    }

    String getDisplayType() {
        return mType;
    }

    void stop() {
        mDisplayManager.unregisterDisplayListener(this);
    }

    private String currentType() {
        // Example: with one presentation display the count is 1 and the type is
        // PRESENTATION_DISPLAY; after it is removed the count is 0 and the type is
        // BUILTIN_DISPLAY.
        return mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0
                ? PRESENTATION_DISPLAY : BUILTIN_DISPLAY;
    }

    private void update() {
        String type = currentType();
        // Callbacks that leave the type unchanged, such as an ordinary change to an existing
        // display, are not reported.
        if (!type.equals(mType)) {
            mType = type;
            if (mListener != null) mListener.onDisplayChangedForVirtualDisplay(type);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        update();
    }

    /**
     * Told the new display type when DisplayRouteManager sees the active display change.
     */
    interface Listener {
        void onDisplayChangedForVirtualDisplay(String type);
    }
}
