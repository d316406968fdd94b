/*
 * Brings the app up by hand under Robolectric. It starts the shared backend, runs the splash
 * screen until it starts the next screen, and builds that content screen from the same intent.
 * Once every card image in the rail is loaded, it draws the window into a bitmap, writes it as a
 * PNG and prints every visible non-empty text, depth first.
 */
package evnotra.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import evnotra.view.activity.ContentActivity;
import evnotra.view.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import la.cinemax.cinemaxgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not part of the test run: starts the backend stand-in on stubs/data,
 * launches the launcher screen under Robolectric as the host, runs the main looper until the content
 * screen shows, writes its screenshot to target/start-screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppBackend.start().url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns the intent once the splash has started its next activity. Until then the value
        // is null, so await keeps polling.
        Intent next = AppBackend.await(() -> shadowOf(splash).getNextStartedActivity());
        // Robolectric only records started intents, so the content screen is built here from that
        // same intent.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        ViewGroup rail = content.findViewById(R.id.content_rail);
        // The child-count check is needed because imagesLoaded returns true for an empty rail.
        AppBackend.await(() -> rail.getChildCount() > 0 && imagesLoaded(rail));
        View decor = content.getWindow().getDecorView();
        // The window is laid out at the qualifier's 360x640 dp, which gives about 720x1280 px at
        // xhdpi (2x).
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + content.getClass().getSimpleName() + ", screenshot: " + file.getAbsolutePath());
        printTexts(decor);
    }

    private static boolean imagesLoaded(ViewGroup rail) {
        for (int i = 0; i < rail.getChildCount(); i++) {
            // Each card's image view is cast to ImageView. The first card without a drawable ends
            // the check with false.
            if (((ImageView) rail.getChildAt(i).findViewById(R.id.mobiledetailitem_image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Non-empty texts print in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
