/*
 * Search contract keyed by query strings: ValueCallback listeners can be added and removed, search
 * and removeSearch each take their own callback, and getHistory returns ContentItem2 results.
 */
package evnotra.contract.presenters;

import evnotra.contract.callbacks.ValueCallback;
import evnotra.contract.model.ContentItem2;

import java.util.ArrayList;

/**
 * Search Presenter
 */
public interface SearchPresenter {

    boolean hasQuery(String query);

    ArrayList<ContentItem2> getHistory();

    void addListener(ValueCallback callback);

    void removeListener(ValueCallback callback);

    void search(String query, ValueCallback callback);

    void removeSearch(String query, ValueCallback callback);

    void clear();

    void remove(String id);
}
