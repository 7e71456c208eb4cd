package ru.drasazo.marketplace.data;

import ru.drasazo.marketplace.model.Category;

public class CategoryStore {

    /**
     * A detached copy, so callers may change its dish list; null when no category has this id.
     */
    public static Category getCategoryById(long id) {
        return RealmManager.get().getCategoryById(id, true);
    }
}
