/*
 * Keeps the profile screen's user up to date. The user store's stream, an explicit fetch and a
 * rename all push into one replaying user subject, observed on the main thread. Failures of the
 * fetch and the rename go to a replaying error subject.
 */
package ru.drasazo.marketplace.viewmodel;

import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.User;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class ProfileViewModel extends AbstractViewModel {

    private BehaviorSubject<User> user = BehaviorSubject.create();
    /**
     * Replaying, so a subscriber that arrives after a failure still receives the last error.
     */
    private BehaviorSubject<Throwable> error = BehaviorSubject.create();

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        compositeSubscription.add(UserStore.get().getUserObservable().subscribe(user::onNext));
    }

    public Observable<User> getUser() {
        return user
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The fetched user replaces the current value, so getUser subscribers see it. Errors go to the
     * error stream.
     */
    public void updateUser() {
        UserStore.get().fetchUser()
                .doOnError(Throwable::printStackTrace)
                .subscribe(user::onNext, error::onNext);
    }

    public Observable<Throwable> getError() {
        return error;
    }

    /**
     * The renamed user returned by the store replaces the current value. Unlike updateUser, a
     * failure is only sent to the error stream and its stack trace is not printed.
     */
    public void setUserName(String name) {
        UserStore.get().setName(name)
                .subscribe(renamedUser -> {
                    user.onNext(renamedUser);
            }, throwable -> error.onNext(throwable));
    }

    public Organization getOrganization() {
        return OrganizationStore.get().getOrganization();
    }
}
