/*
 * Loads the catalogue from the content address through ApiClient and keeps it in the public
 * catalog field. A 200 answer is parsed as Groups, a subclass that gives Jackson a concrete
 * element type. On any failure the previous catalogue stays and the callback gets false.
 */
package evnotra.service.tracking;

import evnotra.contract.callbacks.BooleanCallback;
import evnotra.contract.model.ContentGroup;
import evnotra.contract.model.ItemList;

/**
 * The catalogue: its groups with their titles, from the settings' content address.
 */
public final class CatalogLocator {

    private static final CatalogLocator instance = new CatalogLocator();

    /** null until loaded */
    public ItemList<ContentGroup> catalog;

    private CatalogLocator() {
    }

    public static CatalogLocator getInstance() {
        return instance;
    }

    /** Loads the catalogue; the callback learns on the main thread whether it came. */
    @SuppressWarnings("unchecked")
    public void load(final BooleanCallback callback) {
        ApiClient.get(ServiceLocator.getInstance().settings.getContentUrl(), (status, body) -> {
            Groups groups = status == 200 ? ApiClient.parse(body, Groups.class) : null;
            if (groups != null) {
                // The double cast through ItemList<?> lets the compiler accept the change of
                // element type; nothing is converted at run time.
                catalog = (ItemList<ContentGroup>) (ItemList<?>) groups;
            }
            callback.onResult(groups != null);
        });
    }

    static final class Groups extends ItemList<evnotra.model.entity.ContentGroup> {
    }
}
