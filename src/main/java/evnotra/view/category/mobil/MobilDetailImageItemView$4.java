package evnotra.view.category.mobil;

import android.os.Handler;

/**
 * Keeps a card's live bar current: sets the live programme's elapsed time on the card, then runs
 * again a minute later while the card is on screen.
 */
final class MobilDetailImageItemView$4 implements Runnable {
    private static final long INTERVAL_MS = 60000L;
    private final MobilDetailImageItemView view;
    private final Handler handler;

    MobilDetailImageItemView$4(MobilDetailImageItemView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        view.setElapsedTimeForLiveItem(view.presenter.getElapsedTime());
        if (view.isAttachedToWindow()) {
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
