/*
 * Text helpers for display and analytics. normalize first decomposes with NFD and drops combining
 * marks, so "é" becomes "e" rather than vanishing. Letters with no Latin base form, such as
 * Cyrillic, are removed entirely by the filter.
 */
package evnotra.common;

import evnotra.service.TranslationService;

import java.text.Normalizer;

public final class StringUtils {

    private StringUtils() {
    }

    /** Display form of a subtitle line; shown as given. */
    public static String formatSubtitle(String text) {
        return text;
    }

    /** Display form of a rating; shown as given. */
    public static String formatRating(String rating) {
        return rating;
    }

    /** The translation of key, by the app's translator (TranslationService). */
    public static String localize(String key) {
        // Returns whatever the translator gives, with no fallback here.
        return TranslationService.getInstance().translate(key);
    }

    /**
     * Tag-safe text for the streaming analytics: accents removed, only letters, digits, spaces and
     * "-_.:" kept. null gives "".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Example: "Café – Noir!" loses its accent, en dash and "!", giving "Cafe  Noir"; trim
        // strips only the ends, so the inner double space stays.
        return plain.replaceAll("[^A-Za-z0-9 _.:-]", "").trim();
    }
}
