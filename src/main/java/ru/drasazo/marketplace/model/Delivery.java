package ru.drasazo.marketplace.model;

/**
 * How an order reaches the client. NONE means no way is chosen yet.
 */
public enum Delivery {
    NONE,
    COURIER,
    PICKUP
}
