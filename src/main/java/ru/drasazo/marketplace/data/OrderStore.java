/*
 * Loads orders from the server through NetworkApi, writes them into Realm with RealmManager and
 * returns what Realm hands back, while local reads go straight to RealmManager. Both fetch methods
 * switch to the main thread before saving.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;

import io.realm.RealmResults;

import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.network.NetworkApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrderStore {
    public static final String TAG = "OrderStore";
    private static OrderStore mInstance;
    private NetworkApi networkApi = NetworkApi.get();
    private RealmManager realm = RealmManager.get();

    public synchronized static OrderStore get() {
        if (mInstance == null) {
            mInstance = new OrderStore();
        }
        return mInstance;
    }

    public Observable<Order> fetchOrder(long orderId, long organizationId) {
        Log.d(TAG, String.format("fetchOrder: %d", orderId));
        // A null order is dropped, and any error from the request or the save ends the stream
        // empty, so a subscriber sees completion with no order and no onError.
        return networkApi.getOrder(orderId, organizationId)
                .filter(order -> order != null)
                .observeOn(AndroidSchedulers.mainThread())
                .map(realm::saveOrUpdateOrder)
                .onErrorResumeNext(e -> Observable.empty());
    }

    public Order getOrder(long orderId) {
        Log.d(TAG, String.format("getOrder: %d", orderId));
        return realm.getOrder(orderId);
    }

    public void setOrder(Order order) {
        realm.saveOrUpdateOrder(order);
    }

    public Observable<RealmResults<Order>> fetchAllOrders(long organizationId) {
        // Unlike fetchOrder, errors from the request or the save reach the subscriber.
        return networkApi.getOrders(organizationId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(realm::saveOrUpdateOrders);
    }

    public RealmResults<Order> getAllOrders() {
        return realm.getAllOrders();
    }

}
