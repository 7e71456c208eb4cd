package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored restaurant of an organization. deliveryZoneId is not in the JSON: it is set when
 * the restaurant is listed for pickup, from its takeaway zone.
 */
public class Restaurant extends RealmObject {
    private long id;
    private long organizationId;
    private String name;
    private String address;
    private String phone;
    private String photo;
    private long deliveryZoneId;

    public Restaurant() {
        super();
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public long getDeliveryZoneId() {
        return deliveryZoneId;
    }

    public void setDeliveryZoneId(long deliveryZoneId) {
        this.deliveryZoneId = deliveryZoneId;
    }
}
