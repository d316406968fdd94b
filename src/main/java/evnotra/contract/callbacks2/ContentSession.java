package evnotra.contract.callbacks2;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.views.MobilDetailItemContract;

/**
 * Aktuális tartalom forrását meghatározó interfész.
 */
public interface ContentSession extends ErrorListener {

    /**
     * Aktuális tartalom lekérése.
     */
    ContentItem2 getCurrentItem();

    /**
     * Visszatér annak az elemnek az indexével, amelynek az azonosítója megegyezik az adott azonosítóval.
     */
    int indexOfItem(String uid);

    /**
     * Kulcs beállítása.
     */
    void setSessionKey(String param);

    /**
     * A tartalom adott paraméternek megfelelő beállítása.
     */
    void setRequest(MobilDetailItemContract param);

    /**
     * Adott tartalmi elem aktuálisként történő beállítása.
     */
    void setItem(ContentItem2 param);

    /**
     * Eltelt idő lekérdezése.
     */
    long getElapsedTime();

    /**
     * Új címke beállítása.
     */
    void setLabel(String param);

    /**
     * A következő elem beállítása.
     */
    void setNextItem(ContentItem2 param);
}
