package ru.drasazo.marketplace.model;

import io.realm.RealmList;

import ru.drasazo.marketplace.util.RealmString;

/**
 * Names the basket items of one basket in the orders response; an order takes the items of the
 * buddy with its basket id. Read through BuddyDeserializer and never stored.
 */
public class Buddy {
    private String basketId;
    private RealmList<RealmString> basketItemIds;

    public Buddy(String basketId, RealmList<RealmString> basketItemIds) {
        this.basketId = basketId;
        this.basketItemIds = basketItemIds;
    }

    public String getBasketId() {
        return basketId;
    }

    public RealmList<RealmString> getBasketItemIds() {
        return basketItemIds;
    }
}
