/*
 * Loads images into ImageViews, first from an in-memory bitmap map keyed by url, otherwise by
 * reading the url on one of two background threads. The decoded bitmap is then posted to
 * ServiceContext's handler. The title variant builds a url from the first image processor address
 * and hands off to the url variant. The cache map is written only inside the handler post, so when
 * loadImage is called from that same thread, lookups and writes never run at once.
 */
package evnotra.service.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import evnotra.common.AppLog;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenters.ImageLoader;
import evnotra.service.ServiceContext;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images into views: fetched in the background, set on the main thread. A title's image comes from
 * the settings' first image processor address, asked for the title, size and variant.
 */
public final class ImageService implements ImageLoader {

    private static final ImageService instance = new ImageService();
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    /**
     * Keyed by the full request url, so the same title at another size or option is fetched again.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();

    private ImageService() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    @Override
    public void loadImage(ContentItem2 item, ImageView view, int width, int height, boolean fade, boolean cache, boolean placeholder,
            ImageView.ScaleType scaleType, ImageOptions options) {
        // For example, id 42 at 300 by 200 with option X gives the first address followed by
        // ?id=42&width=300&height=200&option=X. Only the id is URL-encoded, not the address.
        String url = ServiceLocator.getInstance().settings.getImageProcessorUrlsJson().get(0) + "?id=" + ApiClient.encode(item.getId())
                + "&width=" + width + "&height=" + height + "&option=" + options.name();
        loadImage(url, view, fade, cache, placeholder, scaleType);
    }

    /**
     * fade: the image fades in; cache: kept in memory for the next request of the url;
     * placeholder: the view is cleared while the image loads.
     */
    @Override
    public void loadImage(final String url, final ImageView view, final boolean fade, final boolean cache, boolean placeholder,
            final ImageView.ScaleType scaleType) {
        Bitmap cached = this.cache.get(url);
        // A cached bitmap is always shown without fading, even when fade is asked for.
        if (cached != null) {
            show(view, cached, false, scaleType);
            return;
        }
        if (placeholder) {
            view.setImageDrawable(null);
        }
        workers.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // Decoding happens on the worker; only the cache write and the view update go to
                // the handler's thread.
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                ServiceContext.getInstance().handler.post(() -> {
                    if (cache) {
                        this.cache.put(url, bitmap);
                    }
                    show(view, bitmap, fade, scaleType);
                });
            } catch (IOException e) {
                // On a failed read the view is left as it was, or cleared if placeholder was set.
                AppLog.warn("ImageService", url + ": " + e);
            }
        });
    }

    private static void show(ImageView view, Bitmap bitmap, boolean fade, ImageView.ScaleType scaleType) {
        view.setScaleType(scaleType);
        view.setImageBitmap(bitmap);
        if (fade) {
            // Alpha is set to 0 before the animation so the fade starts from invisible and reaches
            // full opacity in 300 ms.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300);
        }
    }
}
