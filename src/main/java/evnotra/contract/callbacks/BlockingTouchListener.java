/*
 * A single-instance enum listener; returning true marks each touch as consumed, so the touch goes
 * no further.
 */
package evnotra.contract.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch, so the views under an overlay cannot be used while it is shown.
 */
public enum BlockingTouchListener implements View.OnTouchListener {
    INSTANCE;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
