package ru.drasazo.marketplace.model.basket;

/**
 * Whether a dish can be ordered from a restaurant.
 */
public class BasketAvailability {
    public enum Status {
        AVAILABLE,
        NOT_AVAILABLE,
        /**
         * Ordered by calling the restaurant.
         */
        CALL
    }

    private Long restaurantId;
    private long dishId;
    private Status status;

    public Long getRestaurantId() {
        return restaurantId;
    }

    public long getDishId() {
        return dishId;
    }

    public Status getStatus() {
        return status;
    }
}
