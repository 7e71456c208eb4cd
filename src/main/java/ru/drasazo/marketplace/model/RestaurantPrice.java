/*
 * Holds a Realm record of a price tied to a restaurant. It has the same fields as Price, except
 * that an id takes the place of idx.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

public class RestaurantPrice extends RealmObject {
    private Long id;
    private Long restaurantId;
    /**
     * The price stays a String, so any number formatting or parsing happens elsewhere.
     */
    private String price;
    private Boolean isHidden;

    public RestaurantPrice() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * May return null because the field is a boxed Boolean; assigning it to a boolean would throw.
     */
    public Boolean getHidden() {
        return isHidden;
    }

    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }
}
