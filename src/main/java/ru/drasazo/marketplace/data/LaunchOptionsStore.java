package ru.drasazo.marketplace.data;

import ru.drasazo.marketplace.model.OrderRate;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds what the app was launched for: a pending order rate request.
 */
public class LaunchOptionsStore {
    private static LaunchOptionsStore mInstance;
    private BehaviorSubject<OrderRate> orderRate = BehaviorSubject.create();

    public synchronized static LaunchOptionsStore get() {
        if (mInstance == null) {
            mInstance = new LaunchOptionsStore();
        }
        return mInstance;
    }

    /**
     * Replays the last value set, null included.
     */
    public Observable<OrderRate> getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(OrderRate orderRate) {
        this.orderRate.onNext(orderRate);
    }
}
