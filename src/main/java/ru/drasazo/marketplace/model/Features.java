/*
 * Holds one organization's flags: whether bonuses are on, the text and link that describe them,
 * and whether the new configurator is used. No field has a setter, so the values come only from
 * deserialization.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored feature flags of one organization, read from its "features".
 */
public class Features extends RealmObject {
    private boolean bonusEnabled;
    private String bonusDescriptionText;
    private String bonusDescriptionLink;
    private boolean newConfigurator;

    public Features() {
        super();
    }

    public boolean isBonusEnabled() {
        return bonusEnabled;
    }

    public String getBonusDescriptionText() {
        return bonusDescriptionText;
    }

    public String getBonusDescriptionLink() {
        return bonusDescriptionLink;
    }

    public boolean getNewConfigurator() {
        return newConfigurator;
    }
}
