/*
 * Jackson builds each catalogue item, with its parent and child items as the same class, straight
 * from JSON and skips unknown fields. Most getters return what was read, but the download link
 * switches how playback progress is found. While downloadItem is null, the track position and
 * elapsed percentage are the JSON values. Once the download store sets it, both come from the
 * position kept for that download's id. isDownloaded is true exactly while that link is set.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ContentEntry;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem;
import evnotra.contract.model.ItemList;
import evnotra.service.connection.SessionFactory;

/**
 * A catalogue item read from JSON (also an entry of a catalogue group). Text fields absent from the input are empty strings. Its parent
 * (an episode's season, a season's series) and children come nested in the same record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ContentItem implements ContentItem2, ContentEntry {

    /**
     * An explicit JSON null replaces this "" default with null, as for every text field here; only
     * a field that is missing altogether keeps the empty string.
     */
    @JsonProperty("Id")
    private String id = "";
    @JsonProperty("ExternalId")
    private String externalId = "";
    @JsonProperty("ObjectUrl")
    private String objectUrl = "";
    @JsonProperty("Name")
    private String name = "";
    @JsonProperty("OriginalName")
    private String originalName = "";
    @JsonProperty("AdditionalName")
    private String additionalName = "";
    @JsonProperty("Description")
    private String description = "";
    @JsonProperty("SeriesName")
    private String seriesName = "";
    @JsonProperty("SeasonName")
    private String seasonName = "";
    @JsonProperty("CategoryName")
    private String categoryName = "";
    @JsonProperty("Genre")
    private String genre = "";
    @JsonProperty("SecondaryGenre")
    private String secondaryGenre = "";
    @JsonProperty("ImdbRate")
    private String imdbRate = "";
    @JsonProperty("AvailabilityFrom")
    private String availabilityFrom = "";
    @JsonProperty("AvailabilityTo")
    private String availabilityTo = "";
    /**
     * Numeric and flag fields are primitives, so a missing field reads as 0 or false.
     */
    @JsonProperty("ContentType")
    private int contentType;
    @JsonProperty("Index")
    private int index;
    @JsonProperty("SeasonIndex")
    private int seasonIndex;
    @JsonProperty("AgeRating")
    private int ageRating;
    /**
     * Used as the divisor for a downloaded title's elapsed percentage; 0 or less makes that
     * percentage 0.
     */
    @JsonProperty("Duration")
    private int duration;
    /**
     * The JSON position, returned only while no download item is set; setTrackPosition writes this
     * field, which a downloaded title's getter ignores.
     */
    @JsonProperty("TrackPosition")
    private int trackPosition;
    /**
     * Returned as read for items that are not downloaded; setTrackPosition does not update it.
     */
    @JsonProperty("ElapsedPercentage")
    private int elapsedPercentage;
    @JsonProperty("FakeImageProperties")
    private boolean fakeImageProperties;
    @JsonProperty("FirstBurst")
    private boolean firstBurst;
    @JsonProperty("LastBurst")
    private boolean lastBurst;
    @JsonProperty("AllowFreePreview")
    private boolean allowFreePreview;
    @JsonProperty("AllowPlay")
    private boolean allowPlay;
    @JsonProperty("HasInteractivity")
    private boolean hasInteractivity;
    @JsonProperty("UseDisclaimer")
    private boolean useDisclaimer;
    /**
     * Built as a full ContentItem, so it can carry its own parent in turn; null when the JSON has
     * no Parent.
     */
    @JsonProperty("Parent")
    private ContentItem parent;
    /**
     * Null rather than empty when the JSON has no ChildContents, so callers must check it before
     * reading.
     */
    @JsonProperty("ChildContents")
    private ItemList<ContentItem> childContents;
    @JsonProperty("AdvisoryFlags")
    private ItemList<Integer> advisoryFlags;
    /** Set by the download store for a title on the device; never read from JSON. */
    @JsonIgnore
    private DownloadItem downloadItem;

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getExternalId() {
        return this.externalId;
    }

    @Override
    public final String getObjectUrl() {
        return this.objectUrl;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getOriginalName() {
        return this.originalName;
    }

    @Override
    public final String getAdditionalName() {
        return this.additionalName;
    }

    @Override
    public final String getDescription() {
        return this.description;
    }

    @Override
    public final String getSeriesName() {
        return this.seriesName;
    }

    @Override
    public final String getSeasonName() {
        return this.seasonName;
    }

    @Override
    public final String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public final String getGenre() {
        return this.genre;
    }

    @Override
    public final String getSecondaryGenre() {
        return this.secondaryGenre;
    }

    @Override
    public final String getImdbRate() {
        return this.imdbRate;
    }

    @Override
    public final String getAvailabilityFrom() {
        return this.availabilityFrom;
    }

    @Override
    public final String getAvailabilityTo() {
        return this.availabilityTo;
    }

    @Override
    public final int getContentType() {
        return this.contentType;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final int getSeasonIndex() {
        return this.seasonIndex;
    }

    @Override
    public final int getAgeRating() {
        return this.ageRating;
    }

    @Override
    public final int getDuration() {
        return this.duration;
    }

    /**
     * For a downloaded title both the JSON field and setTrackPosition are bypassed: every call
     * looks up the position kept for the download's id through the SessionFactory instance instead
     * of holding the value here.
     */
    @Override
    /** Seconds; a downloaded title's come from the download store. */
    public final int getTrackPosition() {
        return this.downloadItem != null ? SessionFactory.getInstance().getPosition(this.downloadItem.getId()) : this.trackPosition;
    }

    /**
     * Once a download item is set, this changes neither getTrackPosition nor getElapsedPercentage.
     */
    public final void setTrackPosition(int trackPosition) {
        this.trackPosition = trackPosition;
    }

    /**
     * For a downloaded title this is position times 100 divided by duration, in int arithmetic
     * that truncates: 90 of 600 gives 15, and 599 of 600 gives 99. Nothing caps the result at 100.
     */
    @Override
    public final int getElapsedPercentage() {
        if (this.downloadItem != null) {
            // The duration check avoids dividing by zero for an item whose Duration was missing, 0
            // or negative.
            return this.duration > 0 ? getTrackPosition() * 100 / this.duration : 0;
        }
        return this.elapsedPercentage;
    }

    @Override
    public final boolean isFakeImageProperties() {
        return this.fakeImageProperties;
    }

    @Override
    public final boolean isFirstBurst() {
        return this.firstBurst;
    }

    @Override
    public final boolean isLastBurst() {
        return this.lastBurst;
    }

    @Override
    public final boolean isAllowFreePreview() {
        return this.allowFreePreview;
    }

    @Override
    public final boolean isAllowPlay() {
        return this.allowPlay;
    }

    @Override
    public final boolean isHasInteractivity() {
        return this.hasInteractivity;
    }

    @Override
    public final boolean isUseDisclaimer() {
        return this.useDisclaimer;
    }

    @Override
    public final ContentItem2 getParent() {
        return this.parent;
    }

    /**
     * Returns the field itself with no copy, so the list still holds ContentItem objects even
     * though its type says ContentItem2; null when there were no children.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ItemList<ContentItem2> getChildContents() {
        // The children are read as entities; callers only read them as the contract type.
        return (ItemList) this.childContents;
    }

    @Override
    public final ItemList<Integer> getAdvisoryFlags() {
        return this.advisoryFlags;
    }

    @Override
    public final boolean isDownloaded() {
        return this.downloadItem != null;
    }

    @Override
    public final DownloadItem getDownloadItem() {
        return this.downloadItem;
    }

    /**
     * Only one download is held at a time, so a later call replaces the earlier one. Passing null
     * turns position and percentage back to the JSON values.
     */
    public final void setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }
}
