/*
 * Realm-stored menu dish with its price, options and price list. DishDeserializer fills it from
 * JSON and then rewrites the price, photo URL, option ids and price idx values. The availability
 * status is kept in memory only and starts as AVAILABLE for every new instance.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import ru.drasazo.marketplace.model.basket.BasketAvailability;

public class Dish extends RealmObject {
    /**
     * DishDeserializer uses this id as the prefix of every option's and option item's id, so
     * changing its type changes those keys.
     */
    private long id;
    private long categoryId;
    private long organizationId;
    private String name;
    private String description;
    private long menuOrder;
    /**
     * Held as text, not a number; DishDeserializer strips a trailing ".0", turning "345.0" into
     * "345".
     */
    private String price;
    private String ingredients;
    /**
     * DishDeserializer sets this from the JSON photo.large value when that value is not null.
     */
    private String photoUrl;
    /**
     * After deserialization each option's id and idx are positional keys, while its server id sits
     * in newId.
     */
    private RealmList<Option> options;
    private boolean isHidden;
    private String weight;

    /**
     * DishDeserializer gives every entry a random idx on each load, so idx values are not stable
     * between loads.
     */
    private RealmList<Price> prices;

    // Not persisted by Realm
    @Ignore
    private BasketAvailability.Status status;

    /**
     * Because the status field is not stored, this default is the only status an instance has
     * until setStatus is called.
     */
    public Dish() {
        super();
        status = BasketAvailability.Status.AVAILABLE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(long menuOrder) {
        this.menuOrder = menuOrder;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public RealmList<Option> getOptions() {
        return options;
    }

    public void setOptions(RealmList<Option> options) {
        this.options = options;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public BasketAvailability.Status getStatus() {
        return status;
    }

    public void setStatus(BasketAvailability.Status status) {
        this.status = status;
    }

    public RealmList<Price> getPrices() {
        return prices;
    }

    public void setPrices(RealmList<Price> prices) {
        this.prices = prices;
    }
}
