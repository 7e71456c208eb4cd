package ru.drasazo.marketplace.model.basket;

import ru.drasazo.marketplace.model.basket.meta.BasketMeta;

/**
 * A basket with the meta that came with it, such as the result of a promo code.
 */
public class BasketWithMeta {
    private Basket basket;
    private BasketMeta meta;

    public BasketWithMeta(Basket basket, BasketMeta meta) {
        this.basket = basket;
        this.meta = meta;
    }

    public Basket getBasket() {
        return basket;
    }

    public BasketMeta getMeta() {
        return meta;
    }
}
