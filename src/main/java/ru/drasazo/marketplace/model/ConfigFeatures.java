/*
 * Realm-stored feature switches with a link to the terms document. The class has getters but no
 * setters, so the shown code fills it only by reflection.
 */
package ru.drasazo.marketplace.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class ConfigFeatures extends RealmObject {
    private String tosLink;  // Ссылка на пользовательское соглашение
    /**
     * The JSON key is longer than the field name, so it is mapped explicitly; other fields depend
     * on the reading Gson's naming policy.
     */
    @SerializedName("client_cabinet_can_save_cards")
    private boolean canSaveCards;
    private boolean requireTosAgreement;
    private boolean clientCabinetAuthCall;
    private boolean collectClientEmails;
    private boolean requireClientEmails;

    /**
     * Realm needs a public no-argument constructor.
     */
    public ConfigFeatures() {
        super();
    }

    public boolean isClientCabinetAuthCall() {
        return clientCabinetAuthCall;
    }

    public boolean canSaveCards() {
        return canSaveCards;
    }

    public boolean isRequireTosAgreement() {
        return requireTosAgreement;
    }

    public boolean isCollectClientEmails() {
        return collectClientEmails;
    }

    public boolean isRequireClientEmails() {
        return requireClientEmails;
    }

    public String getTosLink() {
        return tosLink;
    }
}
