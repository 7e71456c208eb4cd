/*
 * Plain holder for where a basket is delivered: the address line, apartment, floor and staircase
 * as free text, and the point's coordinates as boxed numbers, with a getter and setter for each
 * field.
 */
package ru.drasazo.marketplace.model.basket;

/**
 * Delivery address of the basket. lat and lon are null until a place is chosen.
 */
public class BasketAddress {
    private String address;
    private String apartment;
    private String floor;
    private String staircase;
    /**
     * Boxed Double, so an unset coordinate stays null rather than reading as 0.0, which is a real
     * point on the map.
     */
    private Double lat;
    private Double lon;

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

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getStaircase() {
        return staircase;
    }

    public void setStaircase(String staircase) {
        this.staircase = staircase;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
