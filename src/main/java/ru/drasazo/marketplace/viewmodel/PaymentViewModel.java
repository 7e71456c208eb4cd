/*
 * Backs the payment method screen: it lists the user's payment options, sets the default method
 * and deletes saved cards. The user and the current organization's basket are mirrored into
 * replaying subjects. The basket's supported methods decide the fallback type when the default
 * card is deleted. Progress, error resource ids and success go through publish subjects observed
 * on the Android main thread, and deletions are reported as the removed option's id.
 */
package ru.drasazo.marketplace.viewmodel;

import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.PaymentStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.payment.CardPaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentOption;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class PaymentViewModel extends AbstractViewModel {

    private BehaviorSubject<User> userObservable = BehaviorSubject.create();
    private BehaviorSubject<Basket> basketObservable = BehaviorSubject.create();

    private PublishSubject<Long> deletedPaymentOption = PublishSubject.create();

    private PublishSubject<Boolean> progress = PublishSubject.create();
    /**
     * Carries string resource ids, such as R.string.error_network, for the view to resolve.
     */
    private PublishSubject<Integer> error = PublishSubject.create();
    private PublishSubject<Void> success = PublishSubject.create();

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        compositeSubscription.add(UserStore.get().getUserObservable()
                .subscribe(user -> userObservable.onNext(user)));
        compositeSubscription.add(BasketStore.get()
                .selectBasket(OrganizationStore.get().getOrganizationId())
                .subscribe(basketObservable::onNext));
    }

    public Observable<User> getUser() {
        // Reads UserStore when called and emits that single user, not the mirrored stream.
        return Observable.just(UserStore.get().getUser());
    }

    public Observable<Basket> getBasket() {
        return basketObservable;
    }

    public Observable<Long> getDeletedPayment() {
        return deletedPaymentOption;
    }

    public void setPayment(PaymentMode paymentMode) {
        // A non-card mode only stores its type, and success fires when that store call emits, with
        // no progress events. A card mode is first made the default on the server with the user's
        // token; the type is stored only after that.
        if (!(paymentMode instanceof CardPaymentMode)) {
            UserStore.get().setPaymentType(paymentMode.getType()).subscribe(result -> {
                success.onNext(null);
            });
        } else {
            progress.onNext(true);

            CardPaymentMode cardPaymentMode = (CardPaymentMode) paymentMode;

            User user = UserStore.get().getUser();

            PaymentStore.get()
                    .setDefaultPayment(cardPaymentMode.getPaymentId(), user.getToken())
                    .subscribe(new Observer<PaymentOption>() {
                        @Override
                        public void onCompleted() {
                            progress.onNext(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            progress.onNext(false);
                            error.onNext(R.string.error_network);
                        }

                        @Override
                        public void onNext(PaymentOption paymentOption) {
                            // A null option is reported as a network error, not as a success.
                            if (paymentOption == null) {
                                error.onNext(R.string.error_network);
                            } else {
                                // Turning progress off and signalling success both wait for the
                                // local type change to emit.
                                UserStore.get().setPaymentType(cardPaymentMode.getType()).subscribe((result -> {
                                    progress.onNext(false);
                                    success.onNext(null);
                                }));
                            }
                        }
                    });
        }
    }

    /**
     * Only saved cards can be deleted; any other mode returns at once without a progress event.
     */
    public void closeItem(PaymentMode paymentMode) {
        if (!(paymentMode instanceof CardPaymentMode)) {
            return;
        }

        progress.onNext(true);

        CardPaymentMode card = (CardPaymentMode) paymentMode;

        User user = UserStore.get().getUser();

        // The subject's latest basket is taken now, before the request, so the fallback below uses
        // the payment methods known at the time of the tap.
        Basket basket = basketObservable.getValue();

        PaymentStore.get().deletePayment(card.getPaymentId(), user.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaymentOption>() {
                    @Override
                    public void onCompleted() {
                        progress.onNext(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.onNext(false);
                        error.onNext(R.string.error_network);
                    }

                    @Override
                    public void onNext(PaymentOption paymentOption) {
                        // A null option means the deletion was refused, so error_deletion is shown
                        // instead of the network error used when the request fails.
                        if (paymentOption == null) {
                            progress.onNext(false);
                            error.onNext(R.string.error_deletion);
                        } else if (paymentOption.isDefault()) {
                            if (basket.getSupportPaymentMethods().contains("cash")) {
                                UserStore.get().setPaymentType("cash");
                                deletedPaymentOption.onNext(paymentOption.getId());
                            } else if (basket.getSupportPaymentMethods().contains("card_courier")) {
                                UserStore.get().setPaymentType("card_courier");
                                deletedPaymentOption.onNext(paymentOption.getId());
                            } else {
                                deletedPaymentOption.onNext(paymentOption.getId());
                            }
                        } else {
                            deletedPaymentOption.onNext(paymentOption.getId());
                        }
                    }
                });
    }

    /**
     * Each call starts a new fetch with the current user's token, delivered on the main thread.
     */
    public Observable<List<PaymentOption>> getPayments() {
        User user = UserStore.get().getUser();
        return PaymentStore.get()
                .fetchPaymentOptions(user.getToken())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each getter call wraps the same subject in a new observeOn stream.
     */
    public Observable<Boolean> getProgress() {
        return progress.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Integer> getError() {
        return error.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Void> getSuccess() {
        return success.observeOn(AndroidSchedulers.mainThread());
    }
}
