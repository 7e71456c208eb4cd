/*
 * Carries the basket in both directions. The fields above amount can be set and sent; amount and
 * the fields below it have only getters and are read from the server's reply. The two fields with
 * SerializedName travel under their own keys, contact_email and tos_accepted, whatever naming
 * policy the Gson uses. The boxed getters, including isDeliveryAsap, isNeedChange and isTakeaway,
 * return null when the field was never set.
 */
package ru.drasazo.marketplace.model.basket;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import ru.drasazo.marketplace.model.basket.promo.Promo;

/**
 * The basket as the server returns it, and the body of a basket update, written by
 * BasketSerializer. An update carries only the fields set on a new Basket, so the fields it sends
 * are boxed: an unset one stays null and is left out of the request.
 */
public class Basket {
    private String id;
    private List<BasketItem> items;
    private BasketAddress basketAddress;
    private String change;
    private String comment;
    /**
     * The field name and the JSON key differ. Renaming the field keeps the key, but changing the
     * annotation changes what the request sends.
     */
    @SerializedName("contact_email")
    private String email;
    /**
     * An Integer rather than an int, so a count of 0 is sent as a real value while null means no
     * count was given.
     */
    private Integer cutlery;
    private String contactName;
    private String contactPhone;
    /**
     * setDeliveryAsap takes a primitive boolean, and so do setNeedChange and setTakeaway. Once one
     * of these is set it cannot be put back to null on the same object.
     */
    private Boolean deliveryAsap;
    private Date deliveryAt;
    private Long deliveryZoneId;
    @SerializedName("tos_accepted")
    private Boolean tosAgreement;
    private Boolean needChange;
    /**
     * "cash", "card_courier" or "card".
     */
    private String paymentMethod;
    private Boolean takeaway;
    private String usedBonuses;

    /**
     * These fields are filled only from the server's reply and have no setters. amount, totalPrice
     * and deliveryPrice are Long and stay null when the reply lacks them.
     */
    private Long amount;
    private Long totalPrice;
    private Long deliveryPrice;
    private String availableBonuses;
    private List<String> supportPaymentMethods;
    private List<BasketAvailability> availability;
    private List<BasketDeliveryProjection> deliveryProjection;
    private List<BasketValidationMessage> validationMessages;
    private List<Promo> promos;
    /**
     * A primitive, unlike the fields above it, so a reply without this key reads as false.
     */
    private boolean acceptsPromoCodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<BasketItem> getItems() {
        return items;
    }

    public void setItems(List<BasketItem> items) {
        this.items = items;
    }

    public BasketAddress getBasketAddress() {
        return basketAddress;
    }

    public void setBasketAddress(BasketAddress basketAddress) {
        this.basketAddress = basketAddress;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getCutlery() {
        return cutlery;
    }

    public void setCutlery(Integer cutlery) {
        this.cutlery = cutlery;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * This may return null despite its "is" prefix. Unboxing it into a boolean throws a
     * NullPointerException when the field was never set.
     */
    public Boolean isDeliveryAsap() {
        return deliveryAsap;
    }

    public void setDeliveryAsap(boolean deliveryAsap) {
        this.deliveryAsap = deliveryAsap;
    }

    public Date getDeliveryAt() {
        return deliveryAt;
    }

    public void setDeliveryAt(Date deliveryAt) {
        this.deliveryAt = deliveryAt;
    }

    public Long getDeliveryZoneId() {
        return deliveryZoneId;
    }

    public void setDeliveryZoneId(Long deliveryZoneId) {
        this.deliveryZoneId = deliveryZoneId;
    }

    public Boolean getTosAgreement() {
        return tosAgreement;
    }

    public void setTosAgreement(Boolean tosAgreement) {
        this.tosAgreement = tosAgreement;
    }

    public Boolean isNeedChange() {
        return needChange;
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Boolean isTakeaway() {
        return takeaway;
    }

    public void setTakeaway(boolean takeaway) {
        this.takeaway = takeaway;
    }

    public String getUsedBonuses() {
        return usedBonuses;
    }

    public void setUsedBonuses(String usedBonuses) {
        this.usedBonuses = usedBonuses;
    }

    public Long getAmount() {
        return amount;
    }

    public Long getTotalPrice() {
        return totalPrice;
    }

    public Long getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getAvailableBonuses() {
        return availableBonuses;
    }

    public List<String> getSupportPaymentMethods() {
        return supportPaymentMethods;
    }

    public List<BasketAvailability> getAvailability() {
        return availability;
    }

    public List<BasketDeliveryProjection> getDeliveryProjection() {
        return deliveryProjection;
    }

    public List<BasketValidationMessage> getValidationMessages() {
        return validationMessages;
    }

    public List<Promo> getPromos() {
        return promos;
    }

    public boolean getAcceptsPromoCodes() {
        return acceptsPromoCodes;
    }
}
