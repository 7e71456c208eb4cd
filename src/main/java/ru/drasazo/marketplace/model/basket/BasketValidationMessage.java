package ru.drasazo.marketplace.model.basket;

/**
 * A server check on the basket that failed, e.g. code "not_enough_price", type "error", scope
 * "content".
 */
public class BasketValidationMessage {
    private String code;
    private String text;
    private String type;
    private String scope;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getScope() {
        return scope;
    }
}
