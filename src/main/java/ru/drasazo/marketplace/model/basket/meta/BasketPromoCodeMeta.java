package ru.drasazo.marketplace.model.basket.meta;

/**
 * The result of applying a promo code.
 */
public class BasketPromoCodeMeta extends BasketMeta {
    /**
     * Status names exactly as the server sends them.
     */
    public enum Status {
        valid_code,
        invalid_code
    }

    private Status status;

    public Status getStatus() {
        return status;
    }
}
