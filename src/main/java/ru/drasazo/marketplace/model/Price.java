/*
 * Holds a Realm record of one price for one restaurant. An idx field keys the record, and a hidden
 * flag sits next to it.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

public class Price extends RealmObject {
    private Long idx;
    private Long restaurantId;
    /**
     * The amount is kept as text and is not parsed here.
     */
    private String price;
    private Boolean isHidden;

    public Price() {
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
     * Returns a boxed Boolean, which is null if never set; unboxing it into a boolean then throws.
     */
    public Boolean getHidden() {
        return isHidden;
    }

    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }

    public Long getIdx() {
        return idx;
    }

    public void setIdx(Long idx) {
        this.idx = idx;
    }
}
