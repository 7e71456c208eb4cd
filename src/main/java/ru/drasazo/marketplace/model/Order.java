/*
 * Holds an order as stored, with its status kept as raw text. The items, payment and courier are
 * attached afterwards through their setters. getOrderStatus turns the status text into an
 * OrderStatus by an exact, case-sensitive name match, so callers can compare enum values instead
 * of strings.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

import ru.drasazo.marketplace.model.payment.Payment;

/**
 * Realm-stored order. Its items, payment and courier are not in the order's JSON: NetworkApi
 * links them from the other arrays of the orders response.
 */
public class Order extends RealmObject {
    /**
     * Status names exactly as the server sends them.
     */
    public enum OrderStatus {
        /**
         * The lowercase constant names are the wire values themselves, so renaming one breaks the
         * match in getOrderStatus.
         */
        draft,
        pending,
        confirm,
        preparing,
        prepared,
        delivery,
        complete,
        undo
    }

    private long id;
    /**
     * The Buddy whose basket id matches this value supplies this order's items.
     */
    private String basketId;
    /**
     * 0 means no courier is assigned.
     */
    private long courierId;
    /**
     * Kept as the server's text, so a status this app does not know can still be stored;
     * getOrderStatus maps it to the enum.
     */
    private String status;
    private float finalSum;
    private boolean takeaway;
    private Date deliveryAt;
    private Date createdAt;
    private String usedBonuses;
    private String paymentSource;
    private String clientRate;
    private String rateUrl;
    private RealmList<OrderItem> items;
    private Payment payment;
    private Courier courier;

    public Order() {
        super();
    }

    /**
     * Gives null for a status this app does not know.
     */
    public static OrderStatus getOrderStatus(String status) {
        for (OrderStatus orderStatus : OrderStatus.values()) {
            // equals is called on the constant's name, so a null status matches nothing and
            // returns null instead of throwing.
            if (orderStatus.name().equals(status)) {
                return orderStatus;
            }
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public String getBasketId() {
        return basketId;
    }

    public long getCourierId() {
        return courierId;
    }

    public String getStatus() {
        return status;
    }

    public float getFinalSum() {
        return finalSum;
    }

    public boolean isTakeaway() {
        return takeaway;
    }

    public Date getDeliveryAt() {
        return deliveryAt;
    }

    public String getUsedBonuses() {
        return usedBonuses;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public String getClientRate() {
        return clientRate;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public RealmList<OrderItem> getItems() {
        return items;
    }

    /**
     * Replaces the whole list instead of adding to it.
     */
    public void setOrderItems(RealmList<OrderItem> items) {
        this.items = items;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Courier getCourier() {
        return courier;
    }

    public void setCourier(Courier courier) {
        this.courier = courier;
    }
}
