/*
 * Carries one basket line as a plain bean: the dish reference, its name, count, two prices, the
 * chosen option groups with a text summary of them, and a photo link. id and configText have
 * getters but no setters, so nothing in this class can change them once they are filled.
 */
package ru.drasazo.marketplace.model.basket;

import java.util.List;

/**
 * A dish in the basket, with the options chosen for it. The same fields are sent when an item is
 * added or changed; a new item has no id yet.
 */
public class BasketItem {
    private String id;
    private long dishId;
    private String name;
    /**
     * Count of this dish in the line; no bounds are checked, so zero or negative values are stored
     * as given.
     */
    private long amount;
    /**
     * Prices are float, so sums built from them can drift. For example, 0.1f added ten times is
     * not exactly 1.0f.
     */
    private float itemPrice;
    private float dishPrice;
    /**
     * One entry per option group, each holding its chosen values; this stays null until set, since
     * the field has no initial value.
     */
    private List<BasketItemConfig> config;
    private String configText;
    private String dishPhotoUrl;

    public String getId() {
        return id;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public float getDishPrice() {
        return dishPrice;
    }

    public void setDishPrice(float dishPrice) {
        this.dishPrice = dishPrice;
    }

    public List<BasketItemConfig> getConfig() {
        return config;
    }

    public void setConfig(List<BasketItemConfig> config) {
        this.config = config;
    }

    public String getConfigText() {
        return configText;
    }

    public String getDishPhotoUrl() {
        return dishPhotoUrl;
    }

    public void setDishPhotoUrl(String dishPhotoUrl) {
        this.dishPhotoUrl = dishPhotoUrl;
    }
}
