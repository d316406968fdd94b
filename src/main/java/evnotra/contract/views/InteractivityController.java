/*
 * Contract telling the overlay about local or cast playback and about related-item clicks.
 */
package evnotra.contract.views;

/**
 * The player's interactive overlay.
 */
public interface InteractivityController {

    void onLocalMode();

    void onCastMode();

    void onRelatedItemClicked();
}
