package ru.drasazo.marketplace.model.payment;

import io.realm.RealmObject;

/**
 * Realm-stored payment settings of an organization. Only its presence is used: an organization
 * that has them takes card payments on the web payment page.
 */
public class PaymentSettings extends RealmObject {
    public PaymentSettings() {
        super();
    }
}
