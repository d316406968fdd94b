/*
 * Keeps one Typeface per name in a static map, so each font asset is read once per process.
 */
package evnotra.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's fonts from assets/fonts/NAME.ttf once and keeps them.
 */
public final class FontLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    private FontLoader() {
    }

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            // For example, the name "Regular" loads assets/fonts/Regular.ttf. The result is stored
            // under the name, and the method is synchronized so two threads do not load the same
            // font twice.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            cache.put(name, typeface);
        }
        return typeface;
    }
}
