package ru.drasazo.marketplace.viewmodel;

import android.util.Log;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.LaunchOptionsStore;
import ru.drasazo.marketplace.data.OrderStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.RealmManager;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderRate;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.payment.CloudPaymentsInfo;
import ru.drasazo.marketplace.model.payment.PaymentInfo;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.util.Utils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * One order: the stored copy at once, then the server's state on every update. It also repeats
 * the order into a new basket, asks for its rating and starts its card payment.
 */
public class OrderViewModel extends AbstractViewModel {

    public static final String TAG = OrderViewModel.class.getSimpleName();

    private final long mOrderId;

    private BehaviorSubject<Order> order;

    private PublishSubject<Order> rateOrder;

    private PublishSubject<Basket> createdBasket;

    private PublishSubject<OrderRate> reopenOrderRate = PublishSubject.create();

    private boolean orderHasRate;

    /**
     * Set by a rate request; the rate page opens once the order has been read.
     */
    private String rateUrl;

    public OrderViewModel(long orderId) {
        mOrderId = orderId;
        order = BehaviorSubject.create();
        rateOrder = PublishSubject.create();
        createdBasket = PublishSubject.create();
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        Order cachedOrder = OrderStore.get().getOrder(mOrderId);
        if (cachedOrder != null) {
            order.onNext(cachedOrder);
        }
        compositeSubscription.add(fetchOrder());
        compositeSubscription.add(LaunchOptionsStore.get().getOrderRate()
                .filter(orderRate -> orderRate != null)
                .subscribe(reopenOrderRate::onNext));
    }

    private Subscription fetchOrder() {
        return OrderStore.get().fetchOrder(mOrderId, OrganizationStore.get().getOrganizationId())
                .subscribe(fetchedOrder -> {
                    order.onNext(fetchedOrder);
                    if (rateUrl != null) {
                        rateUrl = null;
                        rateOrderIfNeeded();
                    }
                });
    }

    public Observable<Order> getOrder() {
        return order;
    }

    public long getOrderId() {
        return mOrderId;
    }

    public void updateOrderStatus() {
        fetchOrder();
    }

    /**
     * The support phone is the first restaurant's of the current organization.
     */
    public Observable<Restaurant> getRestaurantObservable() {
        long organizationId = OrganizationStore.get().getOrganizationId();
        for (Restaurant restaurant : RealmManager.get().getAllRestaurants()) {
            if (restaurant.getOrganizationId() == organizationId) {
                return Observable.just(restaurant);
            }
        }
        return Observable.empty();
    }

    public void repeatOrder() {
        BasketStore.get().repeatOrder(OrganizationStore.get().getOrganizationId(), mOrderId)
                .subscribe(createdBasket::onNext, throwable -> Log.e(TAG, "repeatOrder", throwable));
    }

    public Observable<Basket> getCreatedBasket() {
        return createdBasket;
    }

    /**
     * Offers the rate page for an order that has no rating yet.
     */
    public void rateOrderIfNeeded() {
        Order currentOrder = order.getValue();
        if (currentOrder != null && !orderHasRate && !Utils.isNotBlank(currentOrder.getClientRate())) {
            rateOrder.onNext(currentOrder);
        }
    }

    public Observable<Order> getRateOrder() {
        return rateOrder;
    }

    public void setOrderHasRate(boolean orderHasRate) {
        this.orderHasRate = orderHasRate;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    /**
     * Tells the server that the rate request reached the device.
     */
    public void confirmRateNotificationReceived(String receivedUrl) {
        NetworkApi.get().post(receivedUrl)
                .subscribe(response -> { }, throwable -> Log.e(TAG, "confirmRateNotificationReceived", throwable));
    }

    /**
     * A rate request that arrives while this order is open (subscribed to the data store).
     */
    public Observable<OrderRate> getReopenOrderRate() {
        return reopenOrderRate;
    }

    public void confirmReopenOrderRate() {
        LaunchOptionsStore.get().setOrderRate(null);
    }

    public Observable<CloudPaymentsInfo> initCloudPayment(Order order) {
        return NetworkApi.get().initCloudPayment(order).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * What the payment service needs to pay this order.
     */
    public Observable<PaymentInfo> initPayment() {
        return NetworkApi.get().initPayment(order.getValue(), OrganizationStore.get().getOrganizationId())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
