/*
 * View contract for a content screen: showTitle, showContent and showText render strings with a
 * TextStyle, showItem takes a DisplayItem, and setters attach a Header, an ItemListCallback, an
 * ItemCallback and an InfoDialogContract. It also exposes two greenrobot EventBus instances,
 * loading and enabled state, paging, and lifecycle hooks from onStart to onDestroy.
 */
package evnotra.contract.views;

import de.greenrobot.event.EventBus;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.contract.callbacks.ItemListCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.common.types.DisplayItem;
import evnotra.common.types.Header;
import evnotra.common.types.TextStyle;

/**
 * Content View Contract
 */
public interface ContentView {

    void showTitle(String title, TextStyle style);

    void showTitle(String title, TextStyle style, int layout);

    void showContent(String title, TextStyle style, ContentItem2 imageItem, boolean keep);

    void showContent(String subtitle, TextStyle style, ContentItem2 imageItem, boolean keep, String name);

    /**
     * The three showContent overloads share their first four parameter types; this one adds name,
     * tagline and layout.
     */
    void showContent(String details, TextStyle style, ContentItem2 imageItem, boolean keep, String name, String tagline, int layout);

    void showText(String title, TextStyle style, boolean animate);

    void showItem(DisplayItem item, boolean fullscreen);

    boolean runIfReady(Runnable runnable);

    void close();

    void clear();

    EventBus getEventBus();

    EventBus getSecondaryEventBus();

    void onConnectionLost();

    void setLoading(boolean loading);

    int getCount();

    void setEnabled(boolean enabled);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void setHeader(Header header);

    void setItemListCallback(ItemListCallback listCallback);

    void setItemCallback(ItemCallback callback);

    void setInfoCallback(InfoDialogContract infoCallback);

    boolean isAttached();

    boolean isEmpty();

    boolean isVisible();

    void setPage(int page);

    void showLoading();

    void hideLoading();

    void refresh();
}
