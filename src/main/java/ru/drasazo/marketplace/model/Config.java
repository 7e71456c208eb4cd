package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored application config from the payload's "config"; every organization holds it.
 */
public class Config extends RealmObject {
    private ConfigFeatures features;

    public Config() {
        super();
    }

    public ConfigFeatures getFeatures() {
        return features;
    }
}
