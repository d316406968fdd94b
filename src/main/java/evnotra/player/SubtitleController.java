/*
 * select() and each accepted player event store their input, then show() rescans the selected
 * track's cues and writes the matching text, or an empty string, to the SubtitleView.
 */
package evnotra.player;

import evnotra.contract.callbacks.ContentCallback;
import evnotra.contract.model.PlayerEvent;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.subtitle.SubtitleItem;
import evnotra.service.subtitles.SubtitleLoader;
import evnotra.view.player.SubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cue of the selected subtitle track for the player's position. It is the view-model's
 * filter: seek completions (event 4) and progress ticks (event 5) carry the position in seconds.
 * Selections are label indexes: 0 is OFF, track i is subtitles.get(i - 1).
 */
public final class SubtitleController implements ContentCallback {

    /**
     * Public, so other code can set or fill the list. show() reads it on every call, so a changed
     * list takes effect at the next event or select.
     */
    public List<SubtitleTrack> subtitles = new ArrayList<>();
    public SubtitleLoader loader;
    public SubtitleView view;

    int selectedIndex;
    private int position;

    public SubtitleController(SubtitleView view) {
        this.view = view;
    }

    public void select(int index) {
        selectedIndex = index;
        show();
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        // Other event types and events without a value are ignored; the value must be an Integer,
        // or the cast throws.
        if ((event.getType() == 4 || event.getType() == 5) && event.getValue() != null) {
            position = (Integer) event.getValue();
            show();
        }
    }

    void show() {
        String text = "";
        // Index 0 (OFF) and any index past the list leave the text empty, which clears the view.
        if (selectedIndex >= 1 && selectedIndex <= subtitles.size()) {
            int ms = position * 1000;
            for (SubtitleItem item : subtitles.get(selectedIndex - 1).getSubtitleItems()) {
                // The start is inclusive and the end exclusive. At position 12, ms is 12000, so a
                // cue from 11500 to 12000 is skipped and one from 12000 to 14000 is shown. The
                // first match wins.
                if (item.getStart() <= ms && ms < item.getEnd()) {
                    text = item.getText();
                    break;
                }
            }
        }
        view.setText(text);
    }
}
