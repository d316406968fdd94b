/*
 * Meets SearchPresenter with one shared instance whose members do nothing. hasQuery is always
 * false, and listeners and searches are accepted but ignored, so callbacks passed in are never
 * called.
 */
package evnotra.service.tracking;

import evnotra.contract.callbacks.ValueCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenters.SearchPresenter;

import java.util.ArrayList;

/**
 * Search. The player holds it but searches nothing, so it keeps no state.
 */
public final class SearchService implements SearchPresenter {

    private static final SearchService instance = new SearchService();

    private SearchService() {
    }

    public static SearchService getInstance() {
        return instance;
    }

    @Override
    public boolean hasQuery(String query) {
        return false;
    }

    @Override
    public ArrayList<ContentItem2> getHistory() {
        // Returns a new empty list on every call, so anything a caller adds to it is not kept.
        return new ArrayList<>();
    }

    @Override
    public void addListener(ValueCallback callback) {
    }

    @Override
    public void removeListener(ValueCallback callback) {
    }

    @Override
    public void search(String query, ValueCallback callback) {
    }

    @Override
    public void removeSearch(String query, ValueCallback callback) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void remove(String id) {
    }
}
