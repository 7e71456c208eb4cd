package ru.drasazo.marketplace.network;

import ru.drasazo.marketplace.model.basket.Basket;

import rx.functions.Func1;

public final class FetchBasketFunc implements Func1<Basket, Basket> {
    /**
     * Holds no state, so one shared instance serves every caller. The private constructor keeps it
     * the only one.
     */
    public static final FetchBasketFunc INSTANCE = new FetchBasketFunc();

    private FetchBasketFunc() {
    }

    // Runs the side effect on the basket and passes the same basket on.
    @Override
    public Basket call(Basket basket) {
        NetworkApi.fillDishPhotoUrls(basket);
        return basket;
    }
}
