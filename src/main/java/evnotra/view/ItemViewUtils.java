/*
 * Static helpers that decide which ribbon, ribbon text and play-button visibility an item view
 * shows, plus small formatting and layout helpers. Ribbons follow one priority: new, then leaving,
 * then free preview. An item that is both new and leaving therefore shows only the new ribbon.
 */
package evnotra.view;

import android.graphics.Rect;
import android.view.View;

import evnotra.contract.model.ContentItem2;
import evnotra.service.TranslationService;

import la.cinemax.cinemaxgo.R;

/**
 * Display rules shared by the item views.
 */
public final class ItemViewUtils {

    private ItemViewUtils() {
    }

    /**
     * The ribbon drawable of a new, leaving or free-preview item; 0 when none applies.
     */
    public static int getRibbonResource(boolean firstBurst, boolean lastBurst, boolean allowFreePreview) {
        if (firstBurst) {
            return R.drawable.ribbon_new;
        }
        if (lastBurst) {
            return R.drawable.ribbon_leaving;
        }
        if (allowFreePreview) {
            return R.drawable.ribbon_free_preview;
        }
        // Android resource ids are never 0, so callers must check for 0 before setting a resource.
        return 0;
    }

    /**
     * The translated text of the item's ribbon (same order as getRibbonResource).
     */
    public static String getRibbonText(ContentItem2 item) {
        String key = item.isFirstBurst() ? "GO4_RIBBON_NEW"
                : item.isLastBurst() ? "GO4_RIBBON_LAST_CHANCE"
                : item.isAllowFreePreview() ? "GO4_RIBBON_FREE_PREVIEW" : null;
        // When no ribbon applies, the result is an empty string and TranslationService is not
        // asked.
        return key == null ? "" : TranslationService.getInstance().translate(key);
    }

    /**
     * Display form of a name: trimmed, null shown as empty.
     */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * Play is offered for an item that may be played or previewed; on a live rail only for the
     * programme on air now (the first one).
     */
    public static int getPlayButtonVisibility(ContentItem2 item, ContentItem2 live, boolean isLive, boolean firstLiveItem) {
        if (isLive) {
            // On a live rail the item's play and preview flags are not checked; only the item's
            // position decides.
            return firstLiveItem ? View.VISIBLE : View.GONE;
        }
        // A null item hides the button.
        return item != null && (item.isAllowPlay() || item.isAllowFreePreview()) ? View.VISIBLE : View.GONE;
    }

    /**
     * The view's bounds on screen.
     */
    public static Rect getTipBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Right is left plus width and bottom is top plus height; for example, a 100 by 50 view at
        // (10, 20) gives Rect(10, 20, 110, 70).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
