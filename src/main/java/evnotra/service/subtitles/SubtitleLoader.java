/*
 * Copies the track list. load then sends one GET per remote track that has a URL and counts the
 * answers down in pending. Each answer runs on the main thread and either replaces that track's
 * cues with the parsed text or logs the failure; the last answer to arrive calls the callback.
 * Local tracks and tracks without a URL are skipped and keep their cues.
 */
package evnotra.service.subtitles;

import evnotra.common.AppLog;
import evnotra.contract.callbacks.VoidCallback;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.subtitle.SubtitleItem;
import evnotra.service.tracking.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the tracks' SubRip files and fills each track's cues; the callback is told on the
 * main thread once every track has its answer.
 */
public final class SubtitleLoader {

    private final VoidCallback callback;
    private final List<SubtitleTrack> tracks;
    private int pending;

    public SubtitleLoader(VoidCallback callback, List<SubtitleTrack> tracks) {
        this.callback = callback;
        this.tracks = new ArrayList<>(tracks);
    }

    public void load() {
        List<SubtitleTrack> remote = new ArrayList<>();
        for (SubtitleTrack track : tracks) {
            if (!track.isLocal() && track.getUrl() != null) {
                remote.add(track);
            }
        }
        // Set before any request goes out, so an early answer cannot bring it to zero too soon.
        // With no remote tracks, nothing is sent and the callback is never called.
        pending = remote.size();
        for (final SubtitleTrack track : remote) {
            ApiClient.get(track.getUrl(), (status, body) -> {
                if (status == 200) {
                    // A failed answer leaves the track's old cues in place but still counts toward
                    // pending.
                    track.getSubtitleItems().clear();
                    track.getSubtitleItems().addAll(parse(body));
                } else {
                    AppLog.warn("SubtitleLoader", track.getUrl() + ": " + status);
                }
                if (--pending == 0) {
                    callback.onDone();
                }
            });
        }
    }

    /** The cues of a SubRip text: blocks of a counter, "start --> end" (HH:MM:SS,mmm) and text lines. */
    static List<SubtitleItem> parse(String text) {
        List<SubtitleItem> items = new ArrayList<>();
        // Carriage returns and byte order marks are removed first, so CRLF files and files that
        // start with a BOM split the same way as plain LF ones. Blocks are separated by a line
        // that is empty or holds only whitespace.
        for (String block : text.replace("\r", "").replace("\uFEFF", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                // The first line with the arrow is the timing line. Lines before it, such as the
                // counter, are ignored, and every later line of the block becomes cue text joined
                // by newlines. A block with no arrow gives no cue.
                if (lines[i].contains("-->")) {
                    String[] times = lines[i].split("-->");
                    StringBuilder cue = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        cue.append(cue.length() > 0 ? "\n" : "").append(lines[j]);
                    }
                    items.add(new SubtitleItem(millis(times[0]), millis(times[1]), cue.toString()));
                    break;
                }
            }
        }
        return items;
    }

    private static int millis(String time) {
        // Dots are turned into commas so that both 00:01:02,500 and 00:01:02.500 work; either
        // gives ((0*60+1)*60+2)*1000+500 = 62500. The trim drops the spaces around the arrow.
        String[] parts = time.trim().replace('.', ',').split("[:,]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
                + Integer.parseInt(parts[3]);
    }
}
