/*
 * Shows the catalogue as a single rail of detail cards. onCreate stops early when BaseActivity
 * flags a restart. Otherwise it binds the rail to this view and asks CatalogLocator to load. When
 * the load succeeds and the screen is still open, every entry of every group is flattened into one
 * list and handed to the rail. The ContentView members are empty or return fixed values, so calls
 * made through them have no effect, and the lifecycle overrides only pass through to BaseActivity.
 */
package evnotra.view.activity;

import android.os.Bundle;

import evnotra.common.types.DisplayItem;
import evnotra.common.types.Header;
import evnotra.common.types.TextStyle;
import evnotra.contract.callbacks.BooleanCallback;
import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.contract.callbacks.ItemListCallback;
import evnotra.contract.model.ContentEntry;
import evnotra.contract.model.ContentGroup;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.views.ContentView;
import evnotra.service.tracking.CatalogLocator;
import evnotra.view.category.mobil.MobilDetailRail;

import java.util.ArrayList;

import la.cinemax.cinemaxgo.R;

/**
 * The content screen: one rail of detail cards holding the catalogue's items.
 */
public class ContentActivity extends BaseActivity implements ContentView {
    MobilDetailRail rail;
    boolean offline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by BaseActivity. Returning before setContentView leaves rail null, so nothing else
        // here may run on such a launch.
        if (needsRestart) {
            return;
        }
        setContentView(R.layout.activity_content);
        rail = (MobilDetailRail) findViewById(R.id.content_rail);
        // The rail is bound to this view before any items are given to it.
        rail.setView(this);
        loadCatalogue();
    }

    void loadCatalogue() {
        final CatalogLocator catalogue = CatalogLocator.getInstance();
        catalogue.load(new BooleanCallback() {
            @Override
            public void onResult(boolean loaded) {
                // A failed load shows nothing and is not retried here, and an activity that is
                // already finishing skips setItems.
                if (loaded && !isFinishing()) {
                    // Collected first: binding a card sorts the catalogue's groups (page-view tracking).
                    ArrayList<ContentItem2> items = new ArrayList<>();
                    // Groups are walked in catalogue order and the entries of each group in order;
                    // for example, groups of 2 and 3 entries give a list of 5.
                    for (ContentGroup group : catalogue.catalog.getItems()) {
                        for (ContentEntry entry : group.getContainer()) {
                            // Every entry must be a ContentItem2; any other entry type throws
                            // ClassCastException, and then no items are set.
                            items.add((ContentItem2) entry);
                        }
                    }
                    rail.setItems(items);
                }
            }
        });
    }

    @Override
    public void onConnectionLost() {
        offline = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showTitle(String title, TextStyle style) {
    }

    @Override
    public void showTitle(String title, TextStyle style, int layout) {
    }

    @Override
    public void showContent(String title, TextStyle style, ContentItem2 imageItem, boolean keep) {
    }

    @Override
    public void showContent(String subtitle, TextStyle style, ContentItem2 imageItem, boolean keep, String name) {
    }

    @Override
    public void showContent(String details, TextStyle style, ContentItem2 imageItem, boolean keep, String name, String tagline, int layout) {
    }

    @Override
    public void showText(String title, TextStyle style, boolean animate) {
    }

    @Override
    public void showItem(DisplayItem item, boolean fullscreen) {
    }

    @Override
    public boolean runIfReady(Runnable runnable) {
        // Returns false without running the runnable, so callers see this view as never ready.
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public int getCount() {
        // Always 0, whatever the rail holds.
        return 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setHeader(Header header) {
    }

    @Override
    public void setItemListCallback(ItemListCallback listCallback) {
    }

    @Override
    public void setItemCallback(ItemCallback callback) {
    }

    @Override
    public void setInfoCallback(InfoDialogContract infoCallback) {
    }

    @Override
    public boolean isAttached() {
        // isAttached, isEmpty and isVisible all answer false whatever the state.
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setPage(int page) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void refresh() {
    }
}
