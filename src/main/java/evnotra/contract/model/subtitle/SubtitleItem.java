/*
 * Immutable subtitle cue: the constructor stores start, end and text as given, and the getters
 * return them unchanged for the object's whole life.
 */
package evnotra.contract.model.subtitle;

/**
 * One subtitle cue: its text and when it shows, in milliseconds.
 */
public final class SubtitleItem {

    private final int start;
    private final int end;
    private final String text;

    public SubtitleItem(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
