package ru.drasazo.marketplace.model.payment;

/**
 * A way to pay offered on the payment screen: type is "cash", "card_courier" or "card", name its
 * label.
 */
public class PaymentMode {
    private String type;
    private String name;

    public PaymentMode(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
