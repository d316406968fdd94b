/*
 * Pairs a numeric rating with its disclaimer image URL template.
 */
package evnotra.contract.model;

public interface AgeRatingItem {

    int getRating();

    /** Image shown before a title of this rating; "{0}" in it stands for a language code. */
    String getDisclaimerUrl();
}
