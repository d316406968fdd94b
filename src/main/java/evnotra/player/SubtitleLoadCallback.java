/*
 * Only redraws: show() rescans the now-filled cues for the last known position and selection.
 */
package evnotra.player;

import evnotra.contract.callbacks.VoidCallback;

/**
 * Told by the SubtitleLoader once the tracks' cues are filled: shows the current selection again.
 */
final class SubtitleLoadCallback implements VoidCallback {

    final SubtitleController controller;

    SubtitleLoadCallback(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDone() {
        controller.show();
    }
}
