package evnotra.contract.callbacks2;

import evnotra.common.enums.ContentEvent;
import evnotra.contract.callbacks.ContentCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ItemMetadata;

import java.util.ArrayList;

/**
 * Videólejátszó kezelő
 */
public interface PlayerController {

    /**
     * A tartalomszolgáltatás eseményének kezelése (tartalom vagy értékelés betöltve, értékelés hozzáadva).
     */
    void onContentEvent(ContentEvent event);

    /**
     * A lejátszás indítása.
     */
    void start();

    /**
     * Az aktuális videó értékelése.
     * 
     * @param rating
     *               értékelés
     */
    void rate(int rating);

    /**
     * A lejátszás leállítása.
     */
    void stop();

    /**
     * A lejátszó kezdeti állapotba állítása.
     */
    void reset();

    /**
     * Az aktuális elem index lekérdezése.
     * 
     * @return aktuális elem index
     */
    int getCurrentIndex();

    /**
     * Az aktuális elem lekérdezése.
     * 
     * @return aktuális elem
     */
    ContentItem2 getCurrentItem();

    /**
     * Az aktuális videóhoz tartozó metaadatok lekérdezése.
     * 
     * @return metaadatok
     */
    ItemMetadata getMetadata();

    /**
     * A lejátszási lista lekérdezése.
     * 
     * @return lejátszási lista
     */
    ArrayList<ContentItem2> getPlaylist();

    /**
     * A lejátszó felszabadítása.
     */
    void release();

    /**
     * Igaz logikai érték, ha jelenleg is fut videó lejátszása; minden más esetben hamis logikai értéket ad.
     * 
     * @return lejátszás fut
     */
    boolean isPlaying();

    /**
     * Igaz logikai érték, ha a lejátszás cast eszközön fut (a helyi lejátszó ilyenkor áll); minden más esetben hamis logikai értéket ad.
     * 
     * @return cast módban
     */
    boolean isOffline();

    /**
     * Igaz logikai érték, ha lejátszás véget ért; minden más esetben hamis logikai értéket ad.
     * 
     * @return lejátszás véget ért
     */
    boolean isFinished();

    /**
     * A lejátszási lista szűrője.
     */
    void setFilter(ContentCallback filter);
}
