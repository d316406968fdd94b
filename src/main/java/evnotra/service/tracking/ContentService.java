/*
 * Fetches a title's full record, its recommendations and its rating through ApiClient, and keeps
 * the last good answer of each in a field. An answer counts only when the status is 200 and the
 * body parses. Any other answer is dropped without telling anyone and leaves the previous value in
 * place. Answers to the record, rating and rate requests raise a ContentEvent on listener, so
 * listener must be set before they come back. Recommendations raise no event and are read with
 * getRecommendations. All addresses come from ServiceLocator's settings, so those must be loaded
 * first.
 */
package evnotra.service.tracking;

import evnotra.common.enums.ContentEvent;
import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ItemList;
import evnotra.contract.model.ItemMetadata;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.ItemRating;

import java.util.ArrayList;

/**
 * A title's full record, recommendations and rating. Each answer that comes is told to the
 * listener on the main thread.
 */
public final class ContentService {

    private static final ContentService instance = new ContentService();

    public PlayerController listener;
    /** The full record last loaded */
    public ContentItem content;
    public ItemMetadata rating;
    /**
     * Starts empty, so getRecommendations never returns null before the first answer.
     */
    private ArrayList<ContentItem2> recommendations = new ArrayList<>();

    private ContentService() {
    }

    public static ContentService getInstance() {
        return instance;
    }

    /** Loads the record at url (an item's ObjectUrl); callback is not used. */
    public void loadContent(String url, Object callback) {
        ApiClient.get(url, (status, body) -> {
            ContentItem item = status == 200 ? ApiClient.parse(body, ContentItem.class) : null;
            if (item != null) {
                content = item;
                listener.onContentEvent(ContentEvent.CONTENT_DOWNLOADED);
            }
        });
    }

    public void loadRecommendations(String customerId, String contentId, String page) {
        // Each of the three values goes through ApiClient.encode before it is joined into the
        // query string.
        ApiClient.get(ServiceLocator.getInstance().settings.getRecommendationUrl() + "?customerId=" + ApiClient.encode(customerId)
                + "&contentId=" + ApiClient.encode(contentId) + "&page=" + ApiClient.encode(page), (status, body) -> {
            Items items = status == 200 ? ApiClient.parse(body, Items.class) : null;
            if (items != null && items.getItems() != null) {
                // A new list replaces the old one instead of refilling it, so a list a caller got
                // earlier keeps its old items. A body without items leaves the previous list in
                // place.
                recommendations = new ArrayList<ContentItem2>(items.getItems());
            }
        });
    }

    public ArrayList<ContentItem2> getRecommendations() {
        // Returns the held list itself, not a copy.
        return recommendations;
    }

    public void loadRating(String externalId) {
        ApiClient.get(ServiceLocator.getInstance().settings.getRatingUrl() + "?externalId=" + ApiClient.encode(externalId), (status, body) -> {
            ItemRating loaded = status == 200 ? ApiClient.parse(body, ItemRating.class) : null;
            if (loaded != null) {
                rating = loaded;
                listener.onContentEvent(ContentEvent.RATING_DOWNLOADED);
            }
        });
    }

    public void rate(String customerId, String contentId, int rating) {
        ApiClient.send("POST", ServiceLocator.getInstance().settings.getAddRatingUrl(),
                ApiClient.fields("CustomerId", customerId, "ContentId", contentId, "Rating", rating), (status, body) -> {
                    // Only the status is checked and the body is not read; any status other than
                    // 200 raises no event.
                    if (status == 200) {
                        listener.onContentEvent(ContentEvent.RATING_ADDED);
                    }
                });
    }

    static final class Items extends ItemList<ContentItem> {
    }
}
