/*
 * Subtitle text line that is removed from the layout (GONE) while muted and shown again when
 * unmuted.
 */
package evnotra.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The player's subtitle line; muted, it shows nothing.
 */
public class SubtitleView extends TextView {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMuted(boolean muted) {
        setVisibility(muted ? View.GONE : View.VISIBLE);
    }
}
