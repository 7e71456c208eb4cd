/*
 * Holds a courier's id, name, phone and photo URL. Only photoUrl has a setter, because
 * CourierDeserializer fills it after the generic pass.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored courier of an order, read through CourierDeserializer.
 */
public class Courier extends RealmObject {
    private long id;
    private String name;
    private String phone;
    /**
     * Comes from the nested photo object, not from a flat key.
     */
    private String photoUrl;

    public Courier() {
        super();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
