/*
 * Turns subtitle bytes into per-language lists of timed cues and answers which text is on screen
 * at a given time. Both constructors and append lead into parse, which decodes UTF-8, normalizes
 * line ends and picks a format, either from the options or by sniffing the text. It then hands the
 * text to one format reader, and every reader stores its cues through add. Parsing, tag listing
 * and lookups are synchronized on the instance, so appends and lookups do not interleave.
 */
package com.lantalia.mediaplayer;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Timed cues read from SubRip, ASS or TTML text, grouped in classes. A class tag is the language
 * of its cues (TTML xml:lang), or "und" for formats without one. Times are in milliseconds.
 */
class Subtitle {
    private static final String UNDEFINED = "und";
    /**
     * Groups 1-4 give the start hours, minutes, seconds and fraction, and groups 5-8 give the end;
     * the fraction may follow a comma or a dot.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})");
    private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final Pattern OFFSET = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|ms|m|s)");

    /**
     * A cue is shown from start, inclusive, up to end, exclusive, in milliseconds with any append
     * offset already added.
     */
    private static class Cue {
        final long start, end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Subtitle file formats the parser reads.
     */
    enum Format {
        INVALID,
        AUTO_DETECT,
        SUBRIP,
        ASS,
        TTML;

        /**
         * The format of a MIME type, or INVALID for one the parser does not read.
         */
        static Format fromMimeType(String mime) {
            if (MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP.equals(mime)) return SUBRIP;
            if (MediaPlayer.MEDIA_MIMETYPE_TEXT_ASS.equals(mime) || "text/x-ssa".equals(mime)) return ASS;
            if (MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML.equals(mime)) return TTML;
            return INVALID;
        }
    }

    /**
     * How Subtitle reads its input. AUTO_DETECT guesses the format from the text.
     */
    static class ParserOptions {
        /**
         * parse treats a null mFormat like AUTO_DETECT.
         */
        Format mFormat = Format.AUTO_DETECT;
    }

    private final ParserOptions mOptions;
    /**
     * mTags and mCues are parallel: the cue list at index i belongs to the tag at index i. Tags
     * keep their first-seen order, which is the class index that getCurrentSubtitle expects.
     */
    private final List<String> mTags = new ArrayList<String>();
    private final List<List<Cue>> mCues = new ArrayList<List<Cue>>();
    /**
     * Stays true for a subtitle built empty, even if later appends add nothing.
     */
    private boolean mValid = true;

    /**
     * An empty subtitle that append fills. Null options mean AUTO_DETECT.
     */
    Subtitle(ParserOptions options) {
        mOptions = (options != null) ? options : new ParserOptions();
    }

    /**
     * Parses a whole file; isValid is false when it holds no cue.
     */
    Subtitle(byte[] data, ParserOptions options) {
        this(options);
        mValid = parse(data, 0);
    }

    boolean isValid() {
        return mValid;
    }

    synchronized String[] getClassTags() {
        return mTags.toArray(new String[mTags.size()]);
    }

    /**
     * The text shown at ms in the class, overlapping cues joined by '\n'; null when none is shown.
     */
    synchronized String getCurrentSubtitle(int classIdx, long ms) {
        if (classIdx < 0 || classIdx >= mCues.size()) return null;
        StringBuilder b = null;
        for (Cue c : mCues.get(classIdx)) {
            // The interval is half-open: with cue A at 1000-3000 and cue B at 2000-4000, time 2500
            // gives "A\nB" and time 3000 gives only "B".
            if (c.start <= ms && ms < c.end) {
                b = (b == null) ? new StringBuilder(c.text) : b.append('\n').append(c.text);
            }
        }
        return (b == null) ? null : b.toString();
    }

    /**
     * Adds the cues of a chunk of subtitle text, with its times counted from startMs.
     */
    void append(byte[] chunk, int startMs) {
        // The result of parse is dropped, so a chunk that yields no cue leaves isValid unchanged.
        parse(chunk, startMs);
    }

    private synchronized boolean parse(byte[] data, long offset) {
        String text = new String(data, Charset.forName("UTF-8"));
        // trim does not remove U+FEFF, so a leading byte-order mark left in place would hide a
        // TTML document's leading '<' from the sniffing below.
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        Format format = mOptions.mFormat;
        if (format == Format.AUTO_DETECT || format == null) {
            String head = text.trim();
            // A leading '<' means TTML, an ASS section header or Dialogue line means ASS, and
            // anything else is tried as SubRip.
            format = head.startsWith("<") ? Format.TTML
                    : (head.contains("[Script Info]") || head.contains("Dialogue:")) ? Format.ASS
                    : Format.SUBRIP;
        }
        // Success is judged by growth in the cue count, so a reader that throws partway still
        // counts as a success if it added cues first.
        int before = count();
        try {
            if (format == Format.SUBRIP) parseSubRip(text, offset);
            else if (format == Format.ASS) parseAss(text, offset);
            else if (format == Format.TTML) parseTtml(text, offset);
        } catch (Exception e) {
            MediaLog.w("Subtitle", "cannot parse " + format + ": " + e);
        }
        return count() > before;
    }

    private int count() {
        int n = 0;
        for (List<Cue> l : mCues) n += l.size();
        return n;
    }

    /**
     * Creates a class the first time a tag is seen; cues are neither sorted nor deduplicated.
     */
    private void add(String tag, long start, long end, String text) {
        int idx = mTags.indexOf(tag);
        if (idx < 0) {
            mTags.add(tag);
            mCues.add(new ArrayList<Cue>());
            idx = mTags.size() - 1;
        }
        mCues.get(idx).add(new Cue(start, end, text));
    }

    private void parseSubRip(String text, long offset) {
        // Blocks are separated by lines that are empty or hold only whitespace.
        for (String block : text.split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = SRT_TIME.matcher(lines[i]);
                // The first timing line in a block starts the cue. Lines before it, such as the
                // counter, are ignored, and every line after it is trimmed and becomes part of the
                // text.
                if (m.find()) {
                    StringBuilder b = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        if (b.length() > 0) b.append('\n');
                        b.append(lines[j].trim());
                    }
                    add(UNDEFINED, offset + hms(m, 1), offset + hms(m, 5), b.toString());
                    break;
                }
            }
        }
    }

    /**
     * Converts the four groups starting at g to milliseconds, padding the fraction on the right to
     * three digits: "00:01:02,5" gives ((0*60+1)*60+2)*1000+500 = 62500.
     */
    private static long hms(Matcher m, int g) {
        String ms = (m.group(g + 3) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60
                + Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(ms);
    }

    /**
     * Reads the Dialogue lines of the [Events] section, with the columns its Format line names.
     */
    private void parseAss(String text, long offset) {
        // The defaults (Start at column 1, End at 2, Text at 9, out of 10 columns) apply until a
        // Format line that mentions Text redefines them.
        int start = 1, end = 2, textCol = 9, cols = 10;
        for (String line : text.split("\n")) {
            if (line.startsWith("Format:") && line.contains("Text")) {
                String[] names = line.substring(7).split(",");
                cols = names.length;
                for (int i = 0; i < names.length; i++) {
                    String n = names[i].trim();
                    if (n.equals("Start")) start = i;
                    else if (n.equals("End")) end = i;
                    else if (n.equals("Text")) textCol = i;
                }
            } else if (line.startsWith("Dialogue:")) {
                // The split limit keeps any commas in the last column as part of it; lines with
                // fewer columns than expected are skipped.
                String[] f = line.substring(9).split(",", cols);
                if (f.length < cols) continue;
                // Override blocks in braces are removed, and the \N and \n escapes become real
                // line breaks.
                String t = f[textCol].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n");
                // A time such as 0:00:01.50 matches clock's clock-time form and gives 1500 ms.
                add(UNDEFINED, offset + clock(f[start].trim()), offset + clock(f[end].trim()), t.trim());
            }
        }
    }

    private void parseTtml(String text, long offset) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // With namespace processing off, names keep their prefixes, so xml:lang is looked up by
        // its full name and is() accepts prefixed element names.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        p.setInput(new StringReader(text));
        List<String> langs = new ArrayList<String>();
        StringBuilder cue = null;
        long begin = 0, finish = 0;
        String lang = UNDEFINED;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String l = p.getAttributeValue(null, "xml:lang");
                // Each start tag pushes its own xml:lang or inherits its parent's, so a p gets the
                // language of its nearest ancestor that declares one, or und when none does.
                langs.add(l != null ? l : (langs.isEmpty() ? UNDEFINED : langs.get(langs.size() - 1)));
                String name = p.getName();
                if (is(name, "p")) {
                    cue = new StringBuilder();
                    lang = langs.get(langs.size() - 1);
                    // A missing begin attribute reaches clock as null and throws, which ends this
                    // document's parse with the error logged.
                    begin = offset + clock(p.getAttributeValue(null, "begin"));
                    String dur = p.getAttributeValue(null, "dur");
                    // dur takes precedence over end. dur counts from begin, while end is shifted
                    // by offset in the same way as begin.
                    finish = (dur != null) ? begin + clock(dur) : offset + clock(p.getAttributeValue(null, "end"));
                } else if (cue != null && is(name, "br")) {
                    cue.append('\n');
                }
            } else if (ev == XmlPullParser.TEXT && cue != null) {
                // Runs of whitespace in text collapse to one space, while br elements add real
                // line breaks.
                cue.append(p.getText().replaceAll("\\s+", " "));
            } else if (ev == XmlPullParser.END_TAG) {
                // Every end tag pops the language its start tag pushed, which keeps the stack
                // aligned with the nesting.
                langs.remove(langs.size() - 1);
                if (cue != null && is(p.getName(), "p")) {
                    add(lang, begin, finish, cue.toString().trim());
                    cue = null;
                }
            }
        }
    }

    private static boolean is(String name, String local) {
        return name.equals(local) || name.endsWith(":" + local);
    }

    /**
     * "h:mm:ss.fff" clock times, or offsets such as "1.5s", "1500ms", "2m" or "1h".
     */
    private static long clock(String t) {
        Matcher m = CLOCK.matcher(t);
        if (m.matches()) {
            // Example: "1:02:03.5" gives (3600+120+3.5)*1000 = 3723500 ms.
            return Math.round((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                    + Double.parseDouble(m.group(3))) * 1000);
        }
        m = OFFSET.matcher(t);
        if (!m.matches()) throw new IllegalArgumentException("bad time " + t);
        double v = Double.parseDouble(m.group(1));
        String unit = m.group(2);
        // Example: "1.5s" gives 1.5*1000 = 1500, "2m" gives 120000, and ms uses a scale of 1.
        double scale = unit.equals("h") ? 3600000 : unit.equals("m") ? 60000 : unit.equals("s") ? 1000 : 1;
        return Math.round(v * scale);
    }
}
