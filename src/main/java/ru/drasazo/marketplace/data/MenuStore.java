/*
 * Singleton front for category reads: each call logs its name and returns the list RealmManager
 * gives for an organization or a parent category, with no network call or caching here.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;

import java.util.List;

import ru.drasazo.marketplace.model.Category;

public class MenuStore {
    public static final String TAG = "MenuStore";
    private static MenuStore mInstance;
    private RealmManager realm = RealmManager.get();

    private MenuStore() {
    }


    public synchronized static MenuStore get() {
        if (mInstance == null) {
            mInstance = new MenuStore();
        }
        return mInstance;
    }

    public List<Category> getCategoriesByOrganizationId(long organizationId) {
        Log.d(TAG, "getCategoriesByOrganizationId");
        return realm.getCategoriesByOrganizationId(organizationId);
    }

    public List<Category> getCategoriesByParentCategoryId(long categoryId) {
        Log.d(TAG, "getCategoriesByParentCategoryId");
        return realm.getCategoriesByParentCategoryId(categoryId);
    }

}
