package ru.drasazo.marketplace.data;

import java.util.List;

import rx.functions.Func1;

/**
 * Passes each list to store.setPaymentOptions, then returns that same list to the stream.
 */
public final class PaymentOptionsFunc implements Func1<List, List> {
    public final PaymentStore store;

    public PaymentOptionsFunc(PaymentStore store) {
        this.store = store;
    }

    @Override
    public final List call(List paymentOptions) {
        this.store.setPaymentOptions(paymentOptions);
        return paymentOptions;
    }
}
