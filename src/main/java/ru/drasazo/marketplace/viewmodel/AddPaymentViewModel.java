/*
 * Turns the card details a user enters into a CloudPayments cryptogram and sends it, with the card
 * type, the last four digits and the holder name, to PaymentStore under the token of the latest
 * user. That user arrives through a BehaviorSubject fed by UserStore once the data store
 * subscription starts, so addPayment reads whichever user came last. Rejected input and local
 * failures return a single unsuccessful FunctionResult, while errors from the store request itself
 * still reach subscribers on the main thread.
 */
package ru.drasazo.marketplace.viewmodel;

import android.widget.Toast;

import ru.cloudpayments.sdk.cp_card.CPCard;
import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.data.PaymentStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.rx.FunctionResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class AddPaymentViewModel extends AbstractViewModel {
    private static final String PUBLIC_ID = "YOUR_CLOUDPAYMENTS_PUBLIC_ID";

    /**
     * Caches the most recent user so that addPayment can read it synchronously with getValue, and
     * it holds nothing until UserStore emits.
     */
    private BehaviorSubject<User> userObservable;

    public AddPaymentViewModel() {
        userObservable = BehaviorSubject.create();
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        compositeSubscription.add(UserStore.get().getUserObservable().subscribe(userObservable::onNext));
    }

    public Observable<FunctionResult> addPayment(String cardNumber,
                                                 String cardExpiryDate,
                                                 String cardCvv,
                                                 String cardName) {
        // Names shorter than two characters after trimming are rejected with no message, so "A "
        // fails and "Al" passes.
        if (cardName.isEmpty() || cardName.trim().length() < 2) {
            return Observable.just(FunctionResult.success(false));
        }

        User user = userObservable.getValue();
        CPCard cpCard;
        try {
            // IllegalArgumentException from the CPCard constructor is mapped to a toast: the two
            // expected messages get specific Russian texts, and any other message is appended to a
            // generic one.
            cpCard = new CPCard(cardNumber, cardExpiryDate, cardCvv);
        } catch (IllegalArgumentException e) {
            String errorMessage;

            switch (e.getMessage()) {
                case "Card number is not correct.":
                    errorMessage = "Некорректный номер карты";
                    break;
                case "Expiration date is not correct.":
                    errorMessage = "Некорректная дата карты";
                    break;
                default:
                    errorMessage = String.format("Ошибка, невозможно добавить карту: %s", e.getMessage());
                    break;
            }

            Toast.makeText(MyApplication.getContext(), errorMessage, Toast.LENGTH_LONG).show();
            return Observable.just(FunctionResult.success(false));
        }

        // Only a number that passes the card's validity check is encrypted and sent; any other
        // number falls through to the unsuccessful result at the end.
        if (cpCard.isValidNumber()) {
            try {
                String encryptedData = cpCard.cardCryptogram(PUBLIC_ID);
                String cardType = cpCard.getType();
                // Takes the last four characters of the raw input, so 4111111111111111 yields
                // 1111.
                String cardLast4 = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                // The store result is delivered on the Android main thread, and doOnError only
                // prints the stack trace while the error still passes on to the subscriber.
                return PaymentStore.get()
                        .addPayment(user.getToken(), cardType, cardLast4, encryptedData, cardName)
                        .doOnError(throwable -> {
                            throwable.printStackTrace();
                        }).observeOn(AndroidSchedulers.mainThread());
            } catch (Exception e) {
                // Exceptions from encryption or from building the request are printed, and the
                // method then ends in the unsuccessful result below.
                e.printStackTrace();
            }
        }

        return Observable.just(FunctionResult.success(false));
    }
}
