package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored delivery zone. The id is text holding a number; a takeaway zone names the
 * restaurant where the order is picked up.
 */
public class DeliveryZone extends RealmObject {
    private String id;
    private long organizationId;
    private long restaurantId;
    private boolean takeaway;

    public DeliveryZone() {
        super();
    }

    public String getId() {
        return id;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public long getRestaurantId() {
        return restaurantId;
    }
}
