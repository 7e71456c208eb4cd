package ru.drasazo.marketplace.data;

import ru.drasazo.marketplace.model.basket.meta.BasketMeta;

import rx.functions.Func1;

/**
 * Shared instance that passes each BasketMeta to BasketStore.ignoreMeta, then returns the same
 * object.
 */
public final class BasketMetaFunc implements Func1<BasketMeta, BasketMeta> {
    public static final BasketMetaFunc INSTANCE = new BasketMetaFunc();

    private BasketMetaFunc() {
    }

    @Override
    public final BasketMeta call(BasketMeta basketMeta) {
        BasketStore.ignoreMeta(basketMeta);
        return basketMeta;
    }
}
