/*
 * Scales dp by the system display density and rounds to the nearest pixel; for example, 10 dp at
 * density 1.5 gives 15.
 */
package evnotra.common;

import android.content.res.Resources;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Converts density-independent pixels to pixels with the display density. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
