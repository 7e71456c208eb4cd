package ru.drasazo.marketplace.model.basket.promo.bonus;

/**
 * A bonus of a promo. BonusDeserializer reads each one as its own subtype: DiscountBonus,
 * FreeDishBonus or SelectBonus.
 */
public abstract class Bonus {
    private String id;

    public String getId() {
        return id;
    }
}
