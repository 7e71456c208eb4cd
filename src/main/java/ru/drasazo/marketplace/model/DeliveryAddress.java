package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored saved address of the user. lat and lon stay null when the server gave no
 * coordinates.
 */
public class DeliveryAddress extends RealmObject {
    private long id;
    private String city;
    private String address;
    private String apartment;
    private String staircase;
    private String floor;
    private Double lat;
    private Double lon;

    public DeliveryAddress() {
        super();
    }

    /**
     * A detached copy holding the same values, free of the stored object.
     */
    public DeliveryAddress toPlainObject() {
        DeliveryAddress plain = new DeliveryAddress();
        plain.id = id;
        plain.city = city;
        plain.address = address;
        plain.apartment = apartment;
        plain.staircase = staircase;
        plain.floor = floor;
        plain.lat = lat;
        plain.lon = lon;
        return plain;
    }

    public boolean hasCoordinates() {
        return lat != null && lon != null;
    }

    /**
     * The city before the address, e.g. "Москва, Тверская 1"; the address alone when there is no
     * city.
     */
    public String getFullAddress() {
        if (city == null || city.isEmpty()) {
            return address;
        }
        return String.format("%s, %s", city, address);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getStaircase() {
        return staircase;
    }

    public void setStaircase(String staircase) {
        this.staircase = staircase;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
