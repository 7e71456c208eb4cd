/*
 * Keeps the order list and the order selection in subjects that live on across store
 * subscriptions. Each subscribe first pushes the locally stored orders, then replaces them with
 * what fetchAllOrders returns for the organization current at that moment. Unsubscribing cancels
 * that fetch.
 */
package ru.drasazo.marketplace.viewmodel;

import android.util.Log;

import java.util.List;

import ru.drasazo.marketplace.data.OrderStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Order;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Order history: the stored orders at once, newest first, then the server's list.
 */
public class OrderListViewModel extends AbstractViewModel {

    public static final String TAG = OrderListViewModel.class.getSimpleName();

    /**
     * A BehaviorSubject replays its latest list, so a view bound after subscribing still receives
     * it.
     */
    private BehaviorSubject<List<Order>> orders;

    /**
     * A PublishSubject keeps nothing, so a selection made while no one is listening is lost.
     */
    private PublishSubject<Order> selectedOrder;

    public OrderListViewModel() {
        orders = BehaviorSubject.create();
        selectedOrder = PublishSubject.create();
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        orders.onNext(OrderStore.get().getAllOrders());

        // A failed fetch is only logged, and orders keeps its last value, the stored list.
        compositeSubscription.add(
                OrderStore.get().fetchAllOrders(OrganizationStore.get().getOrganizationId())
                        .subscribe(orders::onNext, throwable -> Log.e(TAG, "fetchAllOrders", throwable)));
    }

    public Observable<List<Order>> getOrders() {
        return orders;
    }

    public void selectOrder(Order order) {
        selectedOrder.onNext(order);
    }

    public Observable<Order> getSelectedOrder() {
        return selectedOrder;
    }
}
