/*
 * Holds one selectable choice: its name, its base price as text and its per-restaurant prices.
 * Only id, idx and newId have setters, because id and idx are built on the client while the
 * server's own id is moved into newId.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-stored choice of an option group. As with Option, the server id goes to newId.
 */
public class OptionItem extends RealmObject {
    private String id;
    private String idx;
    private String newId;
    private String name;
    private String price;
    private RealmList<RestaurantPrice> restaurantPrices;

    public OptionItem() {
        super();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public RealmList<RestaurantPrice> getRestaurantPrices() {
        return restaurantPrices;
    }
}
