/*
 * Holds one line of an order: the dish id, its name, the text of its chosen configuration, its
 * item price and the amount ordered. Only the dish photo URL has a setter, so it is filled in
 * after the rest of the item is read.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored line of an order, read from the "basket_items" of the orders response.
 */
public class OrderItem extends RealmObject {
    private String id;
    private long dishId;
    private String name;
    private String configText;
    private float itemPrice;
    private int amount;
    private String dishPhotoUrl;

    public OrderItem() {
        super();
    }

    public String getId() {
        return id;
    }

    public long getDishId() {
        return dishId;
    }

    public String getName() {
        return name;
    }

    public String getConfigText() {
        return configText;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public int getAmount() {
        return amount;
    }

    public String getDishPhotoUrl() {
        return dishPhotoUrl;
    }

    public void setDishPhotoUrl(String dishPhotoUrl) {
        this.dishPhotoUrl = dishPhotoUrl;
    }
}
