/*
 * Sends a phone number to create a user and exposes two replaying streams, the last error and a
 * refreshing flag, for the screen to watch. The data store is not observed.
 */
package ru.drasazo.marketplace.viewmodel;

import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.rx.FunctionResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class RegistrationPhoneViewModel extends AbstractViewModel {

    /**
     * Holds the last failure from createUser, and a new subscriber receives it again until another
     * error replaces it.
     */
    private BehaviorSubject<Throwable> error = BehaviorSubject.create();
    private BehaviorSubject<Boolean> refreshing = BehaviorSubject.create();

    public BehaviorSubject<Throwable> getError() {
        return error;
    }

    public BehaviorSubject<Boolean> getRefreshing() {
        return refreshing;
    }

    /**
     * Sends the phone; on failure, refreshing is cleared and the error is published and still
     * passed on to the caller.
     */
    public Observable<FunctionResult> createUser(String phone) {
        return UserStore.get().createUser(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // Only a failure writes the flag here; nothing in this class sets it to true
                    // or clears it on success.
                    refreshing.onNext(false);
                    error.onNext(throwable);
                });
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        //nothing
    }
}
