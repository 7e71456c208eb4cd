package ru.drasazo.marketplace.model.payment;

/**
 * What the payment service needs to pay an order. Read by Retrofit's default Gson, so the JSON
 * keys are the field names.
 */
public class PaymentInfo {
    private String scid;
    private String clientId;

    public String getScid() {
        return scid;
    }

    public String getClientId() {
        return clientId;
    }
}
