package ru.drasazo.marketplace.model.payment;

import io.realm.RealmObject;

/**
 * Realm-stored card payment of an order. The secure id names the payment at the payment service.
 */
public class Payment extends RealmObject {
    private String id;
    private String secureId;
    private String sum;
    private boolean paymentSuccess;
    private boolean paymentSubmitted;

    public Payment() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getSum() {
        return sum;
    }

    public boolean getPaymentSuccess() {
        return paymentSuccess;
    }

    public boolean getPaymentSubmitted() {
        return paymentSubmitted;
    }
}
