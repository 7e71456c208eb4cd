package ru.drasazo.marketplace.model.payment;

/**
 * Paying with a saved card, named by its payment option id.
 */
public class CardPaymentMode extends PaymentMode {
    private long paymentId;

    public CardPaymentMode(String type, String name, long paymentId) {
        super(type, name);
        this.paymentId = paymentId;
    }

    public long getPaymentId() {
        return paymentId;
    }
}
