/*
 * Contract for putting an image into an ImageView, either from a content item with a target size
 * and a variant or from a plain URL.
 */
package evnotra.contract.presenters;

import android.widget.ImageView;

import evnotra.common.enums.ImageOptions;
import evnotra.contract.model.ContentItem2;

/**
 * Loads images into views.
 */
public interface ImageLoader {

    /** Loads the item's image in the given variant, sized width x height pixels. */
    void loadImage(ContentItem2 item, ImageView view, int width, int height, boolean fade, boolean cache, boolean placeholder,
            ImageView.ScaleType scaleType, ImageOptions options);

    /**
     * The URL form takes no size or variant options, only the fade, cache, placeholder and scale
     * choices.
     */
    void loadImage(String url, ImageView view, boolean fade, boolean cache, boolean placeholder, ImageView.ScaleType scaleType);
}
