/*
 * Holds the signed-in user's token, name, phone, active flag, chosen payment method, saved
 * addresses and bonus account. Each has a setter so the user can be assembled field by field.
 * getDeliveryAddresses returns the stored RealmList typed as a plain List.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

/**
 * Realm-stored signed-in user, built by JsonUtil.parseUser and NetworkApi. paymentMethod is the
 * method chosen on this device: "cash", "card_courier" or "card".
 */
public class User extends RealmObject {
    private long id;
    private String token;
    private String name;
    private String phone;
    private boolean active;
    private String paymentMethod;
    private RealmList<DeliveryAddress> deliveryAddresses;
    private Bonus bonus;

    public User() {
        super();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    /**
     * Realm stores lists only as a RealmList, so the addresses are copied into one.
     */
    public void setDeliveryAddresses(List<DeliveryAddress> deliveryAddresses) {
        // The old list is dropped and a new one filled, so each call replaces the addresses
        // instead of adding to them. Adding or removing entries in the passed list afterwards does
        // not change this one.
        this.deliveryAddresses = new RealmList<>();
        this.deliveryAddresses.addAll(deliveryAddresses);
    }

    public Bonus getBonus() {
        return bonus;
    }

    public void setBonus(Bonus bonus) {
        this.bonus = bonus;
    }
}
