/*
 * Persists an organization's settings in Realm as one record, together with links to its currency,
 * features, payment settings and app config, and lists of categories, restaurants and delivery
 * zones. Most members only read or write one field. Cutlery is the exception: isCutleryEnabled
 * works its answer out from maxCutlery, while requireCutlery is a separate flag that it does not
 * read. Both getHasTakeaway and isHasTakeaway return the same field.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import ru.drasazo.marketplace.model.payment.PaymentSettings;

public class Organization extends RealmObject {
    private long id;

    private String name;

    /**
     * A link to a separate Currency object rather than a plain code, so it may be null when no
     * currency was stored.
     */
    private Currency currency;

    private String phone;
    private String about;
    /**
     * Kept apart from parentCategories even though both lists hold Category, so callers must
     * choose the list they need.
     */
    private RealmList<Category> categories;
    private RealmList<Category> parentCategories;

    private RealmList<Restaurant> restaurants;

    private String logoMediumUrl;

    private boolean hasDelivery;
    private boolean hasTakeaway;

    /**
     * Each list is a Realm-managed collection; while the object is managed, edits to the returned
     * list change the stored data.
     */
    private RealmList<DeliveryZone> deliveryZones;

    private String phoneMask;

    private Features features;

    private PaymentSettings paymentSettings;
    private Config appConfig;

    /**
     * The cutlery limit; isCutleryEnabled treats only values above zero as turning cutlery on.
     */
    private int maxCutlery;

    private boolean requireClientEmails;

    private boolean requireCutlery;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogoMediumUrl() {
        return logoMediumUrl;
    }

    public void setLogoMediumUrl(String logoMediumUrl) {
        this.logoMediumUrl = logoMediumUrl;
    }

    public RealmList<Restaurant> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(RealmList<Restaurant> restaurants) {
        this.restaurants = restaurants;
    }

    public RealmList<Category> getCategories() {
        return categories;
    }

    public void setCategories(RealmList<Category> categories) {
        this.categories = categories;
    }

    public RealmList<Category> getParentCategories() {
        return parentCategories;
    }

    public void setParentCategories(RealmList<Category> parentCategories) {
        this.parentCategories = parentCategories;
    }

    public RealmList<DeliveryZone> getDeliveryZones() {
        return deliveryZones;
    }

    public void setDeliveryZones(RealmList<DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
    }

    public boolean getHasTakeaway() {
        return hasTakeaway;
    }

    public void setHasTakeaway(boolean hasTakeaway) {
        this.hasTakeaway = hasTakeaway;
    }

    /**
     * Reads the same field as getHasTakeaway, so the two always agree.
     */
    public boolean isHasTakeaway() {
        return hasTakeaway;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public String getPhoneMask() {
        return phoneMask;
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
    }

    /**
     * The class has no setter for this field, so code here can only read it.
     */
    public PaymentSettings getPaymentSettings() {
        return paymentSettings;
    }

    public Config getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(Config appConfig) {
        this.appConfig = appConfig;
    }

    public int getMaxCutlery() {
        return maxCutlery;
    }

    public void setMaxCutlery(int maxCutlery) {
        this.maxCutlery = maxCutlery;
    }

    /**
     * Like paymentSettings, this field has a getter but no setter in this class.
     */
    public boolean getRequireClientEmails() {
        return requireClientEmails;
    }

    /**
     * Works from the limit alone. A maxCutlery of 3 gives true, while 0 or any negative value
     * gives false. requireCutlery plays no part.
     */
    public boolean isCutleryEnabled() {
        return maxCutlery > 0;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public boolean isHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(boolean hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    /**
     * Stored apart from maxCutlery, so it can be true while isCutleryEnabled is false.
     */
    public boolean isRequireCutlery() {
        return requireCutlery;
    }

    public void setRequireCutlery(boolean requireCutlery) {
        this.requireCutlery = requireCutlery;
    }
}
