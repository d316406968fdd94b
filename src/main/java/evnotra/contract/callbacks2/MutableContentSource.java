package evnotra.contract.callbacks2;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ItemMetadata;
import evnotra.contract.views.ContentRequest;

import java.util.ArrayList;

/**
 * Változó tartalom forrása interfész.
 */
public interface MutableContentSource {

    /**
     * Forrás kategória megváltoztatása.
     */
    void selectCategory(String category);

    /**
     * A kiválasztott elem lekérése.
     */
    ContentItem2 getSelected();

    /**
     * A katalógus adatainak lekérdezése.
     */
    ItemMetadata getCatalogInfo();

    /**
     * Ajánlott tartalmak lista lekérdezése.
     */
    ArrayList<ContentItem2> getRecommended();

    /**
     * Megtekintett videók lista lekérdezése.
     */
    ArrayList<ContentItem2> getHistory();

    /**
     * Tartalom szűrése cím alapján.
     */
    void filterByTitle(String title);

    /**
     * Kedvenc tartalmak lekérése.
     */
    ArrayList<ContentItem2> getFavorites();

    /**
     * Tartalom hozzáadása egy kategóriához.
     */
    void addEntry(int type, String uid);

    /**
     * Tartalom eltávolítása egy kategóriából.
     */
    void removeEntry(String uid);

    /**
     * Legutóbbi tartalmak lista lekérdezése.
     */
    ArrayList<ContentItem2> getRecent();

    /**
     * Kérés alkalmazása a tartalomra.
     */
    void applyRequest(ContentRequest request);

    /**
     * Adott tartalmi elem hozzáadása.
     */
    void addItem(ContentItem2 item);
}
