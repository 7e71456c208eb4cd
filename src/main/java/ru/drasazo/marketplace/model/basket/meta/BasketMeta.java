package ru.drasazo.marketplace.model.basket.meta;

/**
 * Base of the metas that come with a basket response.
 */
public class BasketMeta {
}
