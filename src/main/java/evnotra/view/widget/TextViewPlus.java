/*
 * A TextView with the two standard constructors, so it can be built in code or inflated from
 * layouts.
 */
package evnotra.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used by the item layouts; typefaces are set on it in code (FontLoader).
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
