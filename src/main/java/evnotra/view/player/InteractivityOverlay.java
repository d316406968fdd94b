/*
 * Switches the overlay's visibility from the player's interactivity callbacks: visible in local
 * mode, gone in cast mode and after a related item is clicked.
 */
package evnotra.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import evnotra.contract.views.InteractivityController;

/**
 * The player's interactive overlay: shown while the title plays on this device, hidden while it is
 * cast, and closed when a related item was clicked.
 */
public class InteractivityOverlay extends FrameLayout implements InteractivityController {

    public InteractivityOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLocalMode() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCastMode() {
        // GONE also gives up the overlay's layout space while casting.
        setVisibility(View.GONE);
    }

    @Override
    public void onRelatedItemClicked() {
        setVisibility(View.GONE);
    }
}
