/*
 * List screen contract over ContentItem2: items can be set, appended, replaced, added, updated or
 * removed, ContentSession values are checked or played, and tips, progress, loading state and a
 * ContentView are wired in.
 */
package evnotra.contract.views;

import evnotra.contract.callbacks2.ContentSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;
import java.util.List;

/**
 * List Contract
 */
public interface ListView {

    public void clear();

    void removeItem(ContentItem2 item);

    ArrayList<TipsElementContract> getTipsElements();

    void setItems(List<ContentItem2> items);

    void setRequest(ContentRequest contentRequest);

    void appendItems(ArrayList<ContentItem2> items);

    void setView(ContentView mContentView);

    void addItem(ContentItem2 item);

    void updateItem(ContentItem2 item);

    /**
     * Given an ArrayList argument, Java picks this overload over setItems(List) because ArrayList
     * is the more specific type; any other List type goes to the List overload.
     */
    void setItems(ArrayList<ContentItem2> items);

    void setTitle(String title);

    void setLoading(boolean loading);

    void hide();

    boolean isCurrent(ContentSession contentSession);

    void replaceItems(ArrayList<ContentItem2> items);

    void showTips(ArrayList<ContentItem2> items);

    void refresh();

    void playContent(ContentSession contentSession);

    void showProgress(double progress, int count);

    void onResume();

    void onPause();
}
