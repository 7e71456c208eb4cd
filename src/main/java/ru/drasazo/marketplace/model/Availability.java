/*
 * Realm-stored pair of a restaurant id and a status string; the id is a boxed Long, so it can be
 * null.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

public class Availability extends RealmObject {
    private Long restaurantId;
    private String status;

    public Long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
