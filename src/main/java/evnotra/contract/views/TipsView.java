/*
 * Extends IsView with the same item, progress, loading and TipsElementContract members as
 * TipsListView, but it takes a SearchQuery instead of a listener and has no selection or
 * scrolling.
 */
package evnotra.contract.views;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

/**
 * Tips contract
 */
public interface TipsView extends IsView {

    ArrayList<TipsElementContract> getTipsElements();

    void clear();

    void showProgress(double progress, int count);

    void setQuery(SearchQuery query);

    void setItem(ContentItem2 item);

    void setItems(ArrayList<ContentItem2> items);

    void setLoading(boolean loading);

    void hide();

    void refresh();
}
