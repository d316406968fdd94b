/*
 * A read-only view of one catalogue node, nested through getParent and getChildContents. Several
 * values are raw and are interpreted elsewhere: the kind code by ContentType.toValue, the advisory
 * list by AdvisoryFlag.code, and the HH:mm window strings by TimeUtils.getElapsedPercentage.
 */
package evnotra.contract.model;

/**
 * A title, season, episode or programme of the catalogue. Durations and positions are in seconds.
 */
public interface ContentItem2 {

    String getId();

    String getExternalId();

    /** The URL of the item's full record. */
    String getObjectUrl();

    String getName();

    String getOriginalName();

    String getAdditionalName();

    String getDescription();

    String getSeriesName();

    String getSeasonName();

    String getCategoryName();

    String getGenre();

    String getSecondaryGenre();

    String getImdbRate();

    /** Start of a programme's window, "HH:mm". */
    String getAvailabilityFrom();

    /** End of a programme's window, "HH:mm". */
    String getAvailabilityTo();

    /** The code of its kind, see ContentType.toValue. */
    int getContentType();

    int getIndex();

    int getSeasonIndex();

    int getAgeRating();

    int getDuration();

    int getTrackPosition();

    /** How much of it was watched, 0..100. */
    int getElapsedPercentage();

    boolean isDownloaded();

    boolean isFakeImageProperties();

    boolean isFirstBurst();

    boolean isLastBurst();

    boolean isAllowFreePreview();

    boolean isAllowPlay();

    boolean isHasInteractivity();

    boolean isUseDisclaimer();

    ContentItem2 getParent();

    /**
     * Wrapped as the backend sends it; ItemList.getItems() gives null when the source had no Items
     * key.
     */
    ItemList<ContentItem2> getChildContents();

    /**
     * Holds raw ints; compare them with AdvisoryFlag.code, since the list stores codes, not
     * constants.
     */
    ItemList<Integer> getAdvisoryFlags();

    /** The download of this item on the device, null when it is not downloaded. */
    DownloadItem getDownloadItem();
}
