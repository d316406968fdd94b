/*
 * Extends IsView with a tips list over ContentItem2: it takes one item or a list, a
 * TipsListListener, and loading and progress state, and returns TipsElementContract entries and
 * the selected item.
 */
package evnotra.contract.views;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

/**
 * TipsListView contract
 */
public interface TipsListView extends IsView {

    public ArrayList<TipsElementContract> getTipsElements();

    void clear();

    void showProgress(double progress, int count);

    void setListener(TipsListListener listener);

    void setItem(ContentItem2 item);

    void setItems(ArrayList<ContentItem2> items);

    void setLoading(boolean loading);

    void hide();

    void refresh();

    ContentItem2 getSelectedItem();

    void scrollToTop();
}
