/*
 * Keeps the current user in a BehaviorSubject seeded from the Realm cache when the shared instance
 * is first created. After every change (registration, code confirmation, rename, payment type,
 * refresh, logout) the user is written through RealmManager and the stored copy is then pushed to
 * that subject, so subscribers get the latest user, possibly null, as soon as they subscribe. The
 * mEnabled flag, off by default, gates registration, confirmation and renaming, so
 * setEnabled(true) must come first. Network results in createUser, confirmCode and setName are
 * observed on the main thread before they are cached.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;

import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.rx.FunctionResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public final class UserStore {
    private static UserStore sInstance;
    /**
     * Holds the latest user or null; getUserObservable hands out this subject itself.
     */
    private BehaviorSubject<User> mUser = BehaviorSubject.create();

    private boolean mEnabled = false;
    private boolean isCloudPaymentEnabled = false;

    private UserStore() {
        // Seeds the subject so the first subscribers get the cached user, or null if none is
        // stored.
        mUser.onNext(RealmManager.get().getUser());
    }

    public static synchronized UserStore get() {
        if (sInstance == null) {
            sInstance = new UserStore();
        }
        return sInstance;
    }

    public Observable<FunctionResult> createUser(String phone) {
        // A blank phone short-circuits with success(false) before the enabled check, so it never
        // throws and never reaches the network.
        if (phone == null || phone.trim().isEmpty()) {
            return Observable.just(FunctionResult.success(false)).observeOn(AndroidSchedulers.mainThread());
        }

        // Thrown synchronously at call time, not delivered through the returned observable.
        if (!mEnabled) {
            throw new IllegalStateException("Creating of the user is not allowed");
        }

        return NetworkApi.get().registerPhone(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> saveRegisteredUser(user))
                .doOnError(error -> Log.d("registerPhoneError", String.valueOf(error.getMessage())));
    }

    private Observable<FunctionResult> saveRegisteredUser(User user) {
        // After clearUsers and replaceUser only the registered user is stored; the subject then
        // receives its detached copy.
        RealmManager.get().clearUsers();
        User cachedUser = RealmManager.get().replaceUser(user);
        mUser.onNext(cachedUser);
        return Observable.just(FunctionResult.success(true));
    }

    public Observable<User> confirmCode(String code) {
        if (!mEnabled) {
            throw new IllegalStateException("Creating of the user is not allowed");
        }

        // Needs a stored user, normally left by createUser, whose token is sent along with the
        // code.
        String userToken = getUser().getToken();
        return NetworkApi.get().confirmCode(code, userToken).observeOn(AndroidSchedulers.mainThread())
                .map(user -> {
                    User cachedUser = RealmManager.get().replaceUser(user);
                    mUser.onNext(cachedUser);
                    return cachedUser;
                }).doOnError(error -> Log.d("confirmCodeError", String.valueOf(error.getMessage())));
    }

    public Observable<User> setName(String name) {
        if (!mEnabled) {
            throw new IllegalStateException("Changing of the user is not allowed");
        }

        // Token and payment method are read before the request, so the values used are those
        // stored at call time.
        String userToken = getUser().getToken();
        String paymentMethod = getUser().getPaymentMethod();
        return NetworkApi.get().setUserName(name, userToken).observeOn(AndroidSchedulers.mainThread())
                .map(user -> {
                    // The renamed user comes back with "cash"; keep the chosen method, as fetchUser does.
                    user.setPaymentMethod(paymentMethod);
                    User cachedUser = RealmManager.get().saveOrUpdateUser(user);
                    mUser.onNext(cachedUser);
                    return cachedUser;
                }).doOnError(Throwable::printStackTrace);
    }

    public Observable<FunctionResult> setPaymentType(String paymentType){
        User user = RealmManager.get().setPaymentType(paymentType);

        // When no user is stored this pushes null to subscribers.
        mUser.onNext(user);

        return Observable.just(FunctionResult.success(true));
    }

    public boolean isRegistered() {
        User user = getUser();
        // Requires both a stored user and isActive.
        return user != null && user.isActive();
    }

    public Observable<User> getUserObservable() {
        return mUser;
    }

    public Observable<User> fetchUser() {
        User cachedUser = getUser();
        // With no stored user no request is made and the observable emits a single null.
        if (cachedUser == null) {
            return Observable.just(null);
        }
        String userToken = cachedUser.getToken();
        // No observeOn here, so the mapping and its Realm write run on whichever thread the
        // NetworkApi observable emits on.
        return NetworkApi.get().getUser(userToken).map(user -> {
            user.setPaymentMethod(cachedUser.getPaymentMethod());
            User freshUser = RealmManager.get().saveOrUpdateUser(user);
            mUser.onNext(freshUser);
            return freshUser;
        }).doOnError(Throwable::printStackTrace);
    }

    public User getUser() {
        return RealmManager.get().getUser();
    }

    /**
     * Realm is cleared before null is emitted, so subscribers never receive a user that is no
     * longer stored.
     */
    public Observable<FunctionResult> exit() {
        RealmManager.get().clearUsers();
        mUser.onNext(null);
        return Observable.just(FunctionResult.success(true));
    }

    /**
     * Enables or disables user handling; disabling logs out the stored user.
     */
    public Observable<FunctionResult> setEnabled(boolean enabled) {
        mEnabled = enabled;

        User user = RealmManager.get().getUser();
        if (!mEnabled && user != null) {
            // The observable returned by exit is dropped; its clearing and null emission have
            // already run synchronously.
            exit();
        }

        return Observable.just(FunctionResult.success(true));
    }

    public void setCloudPaymentEnabled(boolean enabled) {
        this.isCloudPaymentEnabled = enabled;
    }

    public void createDefaultUser() {
        throw new UnsupportedOperationException("This method is disabled");
    }
    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isCloudPaymentEnabled() {
        return isCloudPaymentEnabled;
    }
}
