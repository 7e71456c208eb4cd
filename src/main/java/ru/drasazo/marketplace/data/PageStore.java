/*
 * Serves the page list: the first successful call downloads it and saves it to Realm, and later
 * calls are answered from Realm for the life of this instance.
 */
package ru.drasazo.marketplace.data;

import io.realm.RealmResults;

import java.util.List;

import ru.drasazo.marketplace.model.Page;
import ru.drasazo.marketplace.network.NetworkApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PageStore {
    public static final String TAG = PageStore.class.getSimpleName();
    private static PageStore mInstance;
    private NetworkApi networkApi = NetworkApi.get();
    private RealmManager realm = RealmManager.get();
    private boolean fetched = false;

    public synchronized static PageStore get() {
        if (mInstance == null) {
            mInstance = new PageStore();
        }
        return mInstance;
    }

    public Observable<RealmResults<Page>> fetchAllPages() {
        // fetched turns true only inside map, after a successful download, so a failed request is
        // tried again on the next call; calls made before that all go to the network.
        if (fetched) {
            return Observable.just(realm.getAllPages()).observeOn(AndroidSchedulers.mainThread());
        }
        return networkApi.getPages()
                .observeOn(AndroidSchedulers.mainThread())
                .map(pages -> {
                    fetched = true;
                    return realm.saveOrUpdatePages(pages);
                });
    }

    public List<Page> getAllPages() {
        return realm.getAllPages();
    }

}
