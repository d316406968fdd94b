package evnotra.contract.callbacks2;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ItemMetadata;
import evnotra.contract.views.SearchQuery;

import java.util.ArrayList;

/**
 * Tartalom forrása interfész.
 */
public interface ContentSource {

    /**
     * Forrás kategória megváltoztatása.
     * 
     * @param category
     *               kategória
     */
    void selectCategory(String category);

    /**
     * A kiválasztott elem lekérése.
     * 
     * @return kiválasztott elem
     */
    ContentItem2 getSelected();

    /**
     * A katalógus adatainak lekérdezése.
     * 
     * @return katalógus adatai
     */
    ItemMetadata getCatalogInfo();

    /**
     * Ajánlott tartalmak lista lekérdezése.
     * 
     * @return ajánlott tartalmak lista
     */
    ArrayList<ContentItem2> getRecommended();

    /**
     * Megtekintett videók lista lekérdezése.
     * 
     * @return megtekintett videók lista
     */
    ArrayList<ContentItem2> getHistory();

    /**
     * Tartalom szűrése cím alapján.
     * 
     * @param title
     *               cím
     */
    void filterByTitle(String title);

    /**
     * Kedvenc tartalmak lekérése.
     * 
     * @return kedvenc tartalmak
     */
    ArrayList<ContentItem2> getFavorites();

    /**
     * Tartalom hozzáadása egy kategóriához.
     * 
     * @param type
     *               típus
     * @param uid
     *               UID
     */
    void addEntry(int type, String uid);

    /**
     * Tartalom eltávolítása egy kategóriából.
     * 
     * @param uid
     *               UID
     */
    void removeEntry(String uid);

    /**
     * Legutóbbi tartalmak lista lekérdezése.
     * 
     * @return legutóbbi tartalmak lista
     */
    ArrayList<ContentItem2> getRecent();

    /**
     * Szűrő alkalmazása a tartalomra.
     */
    void applyQuery(SearchQuery query);
}
