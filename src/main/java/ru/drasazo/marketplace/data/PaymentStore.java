/*
 * Keeps the user's payment options in an in-memory list and mirrors each server change made
 * through NetworkApi into it: added options are appended, deleted ones removed and the default
 * flag moved. The list is loaded lazily by fetchPaymentOptions or fetchDefault, and an empty list
 * counts as not loaded.
 */
package ru.drasazo.marketplace.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.model.payment.PaymentOption;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.rx.FunctionResult;

import rx.Observable;

public class PaymentStore {
    private static PaymentStore sInstance;
    private List<PaymentOption> mPaymentOptions = new ArrayList<>();

    public static PaymentStore get() {
        if (sInstance == null) {
            sInstance = new PaymentStore();
        }
        return sInstance;
    }

    public Observable<FunctionResult> addPayment(String token, String type,
            String number,
            String cryptogram,
            String holderName) {
        return NetworkApi.get().addPayment(token, type, number, cryptogram, holderName)
                .flatMap(paymentOption -> {
                    // The result is success(true) only when the server returned an option; a null
                    // option gives success(false) and leaves the list unchanged.
                    if (paymentOption != null) {
                        mPaymentOptions.add(paymentOption);
                    }
                    return Observable.just(FunctionResult.success(paymentOption != null));
                });
    }

    public Observable<PaymentOption> deletePayment(long id, String token) {
        return NetworkApi.get().deletePayment(id, token)
                .map((JsonObject o) -> {
                    // Returning right after remove ends the for-each loop, so the list is not
                    // iterated after it changed. An id not in the list emits null.
                    for (PaymentOption payment : mPaymentOptions) {
                        if (payment.getId() == id) {
                            mPaymentOptions.remove(payment);
                            return payment;
                        }
                    }
                    return null;
                });
    }

    public Observable<PaymentOption> setDefaultPayment(long id, String token) {
        return NetworkApi.get().setDefaultPayment(id, token)
                .map((JsonObject response) -> {
                    PaymentOption defaultPayment = null;
                    // Every option is cleared before a match is marked, so only options with this
                    // id stay default. If none matches, all flags end up false and null is
                    // emitted.
                    for (PaymentOption payment : mPaymentOptions) {
                        payment.setDefault(false);
                        if (payment.getId() == id) {
                            payment.setDefault(true);
                            defaultPayment = payment;
                        }
                    }
                    return defaultPayment;
                });
    }

    public Observable<List<PaymentOption>> fetchPaymentOptions(String token) {
        // An empty list is treated as not loaded, so a user with no options triggers a request on
        // every call; a loaded list replaces the reference.
        if (mPaymentOptions.isEmpty()) {
            return NetworkApi.get().getPaymentOptions(token)
                    .map(paymentOptions -> {
                        mPaymentOptions = paymentOptions;
                        return mPaymentOptions;
                    });
        }
        return Observable.just(mPaymentOptions);
    }

    void setPaymentOptions(List<PaymentOption> paymentOptions) {
        mPaymentOptions = paymentOptions;
    }

    public Observable<PaymentOption> fetchDefault(String token) {
        // A cached default is returned without a request. Otherwise the whole list is reloaded and
        // replaced, and null is emitted when no option is marked default.
        if (!mPaymentOptions.isEmpty()) {
            for (PaymentOption payment : mPaymentOptions) {
                if (payment.isDefault()) {
                    return Observable.just(payment);
                }
            }
        }
        return NetworkApi.get().getPaymentOptions(token)
                .map(paymentOptions -> {
                    mPaymentOptions = paymentOptions;
                    for (PaymentOption payment : mPaymentOptions) {
                        if (payment.isDefault()) {
                            return payment;
                        }
                    }
                    return null;
                });
    }

}
