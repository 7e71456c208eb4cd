/*
 * Holds the main screen's shared state as Rx streams. BasketStore's basket stream feeds a subject
 * that replays the latest basket. Non-null order rates from LaunchOptionsStore are relayed to
 * getOrderRate subscribers, and onOrderRateOpen resets the stored rate. Click, basket and popup
 * visibility events use publish subjects, which reach only current subscribers. Progress
 * visibility replays its last value, starting at false.
 */
package ru.drasazo.marketplace.viewmodel;

import java.util.List;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.LaunchOptionsStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.OrderRate;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.Basket;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MainActivityViewModel extends AbstractViewModel {

    private BehaviorSubject<Basket> basket = BehaviorSubject.create();
    private BehaviorSubject<Boolean> progressBarVisibility = BehaviorSubject.create(false);
    private PublishSubject<Void> basketClicked = PublishSubject.create();
    private PublishSubject<Boolean> basketVisibility = PublishSubject.create();
    private PublishSubject<Boolean> popupVisibility = PublishSubject.create();
    private PublishSubject<Void> popupMenuOpened = PublishSubject.create();
    private PublishSubject<OrderRate> orderRate = PublishSubject.create();

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // Subscribing the subject itself forwards completion and errors as well as baskets.
        compositeSubscription.add(BasketStore.get().getBasketStream().subscribe(basket));
        // Null rates are dropped, so a null stored rate, such as the one onOrderRateOpen sets, is
        // never sent to getOrderRate subscribers.
        compositeSubscription.add(LaunchOptionsStore.get().getOrderRate()
                .filter(rate -> rate != null)
                .subscribe(this.orderRate::onNext));
    }

    public Observable<Basket> getBasket() {
        return basket;
    }

    public void basketClicked() {
        // A Void subject can only carry null; the emission itself is the event.
        basketClicked.onNext(null);
    }

    public Observable<Void> getBasketClicked() {
        return basketClicked;
    }

    public void setBasketVisibility(boolean visibility) {
        basketVisibility.onNext(visibility);
    }

    public Observable<Boolean> isBasketVisible() {
        return basketVisibility;
    }

    public void setPopupMenuVisibility(boolean visibility) {
        popupVisibility.onNext(visibility);
    }

    public Observable<Boolean> isPopupVisible() {
        return popupVisibility;
    }

    public void openPopupMenu() {
        popupMenuOpened.onNext(null);
    }

    public Observable<Void> getPopupMenuOpened() {
        return popupMenuOpened;
    }

    public Observable<Boolean> getProgressBarVisibility() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility.onNext(progressBarVisibility);
    }

    /**
     * The store is read when this method is called; the observable holds that one value and does
     * not follow later changes. getOrganizations works the same way.
     */
    public Observable<Boolean> isUserRegistered() {
        return Observable.just(UserStore.get().isRegistered());
    }

    public Observable<List<Organization>> getOrganizations() {
        return Observable.just(OrganizationStore.get().getOrganizations());
    }

    public Observable<OrderRate> getOrderRate() {
        return orderRate;
    }

    /**
     * Resets the stored rate to null; the filter in subscribeToDataStoreInternal keeps that null
     * from being emitted.
     */
    public void onOrderRateOpen() {
        LaunchOptionsStore.get().setOrderRate(null);
    }
}
