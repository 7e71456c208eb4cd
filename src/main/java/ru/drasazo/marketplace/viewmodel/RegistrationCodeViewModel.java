/*
 * Confirms a registration code through UserStore and exposes error and refreshing state as
 * replaying subjects. Nothing is subscribed at setup, so the caller drives the request.
 */
package ru.drasazo.marketplace.viewmodel;

import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class RegistrationCodeViewModel extends AbstractViewModel {

    private BehaviorSubject<Throwable> error = BehaviorSubject.create();
    private BehaviorSubject<Boolean> refreshing = BehaviorSubject.create();

    public BehaviorSubject<Throwable> getError() {
        return error;
    }

    public BehaviorSubject<Boolean> getRefreshing() {
        return refreshing;
    }

    /**
     * The confirmation runs only once the returned observable is subscribed, and its results
     * arrive on the main thread. On failure, refreshing is set to false and the error is recorded
     * before the error reaches that subscriber.
     */
    public Observable<User> confirmCode(String code) {
        return UserStore.get().confirmCode(code)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    refreshing.onNext(false);
                    error.onNext(throwable);
                });
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        //nothing
    }

}
