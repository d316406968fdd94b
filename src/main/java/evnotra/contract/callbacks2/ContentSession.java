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
     * Visszatér az adott azonosítójú tartalom megnézett részének százalékával.
     */
    int getWatchedPercentage(String uid);

    /**
     * Kulcs beállítása.
     */
    void setSessionKey(String sessionKey);

    /**
     * A tartalom adott paraméternek megfelelő beállítása.
     */
    void setView(MobilDetailItemContract view);

    /**
     * Adott tartalmi elem aktuálisként történő beállítása.
     */
    void setItem(ContentItem2 item);

    /**
     * Eltelt idő lekérdezése.
     */
    long getElapsedTime();

    /**
     * Új címke beállítása.
     */
    void setLabel(String label);

    /**
     * Az élő elem beállítása.
     */
    void setLiveItem(ContentItem2 liveItem);
}
