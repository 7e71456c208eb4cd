package ru.drasazo.marketplace.model.basket.promo;

import java.util.List;

import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;

/**
 * A promotion applied to the basket with the bonuses it gives.
 */
public class Promo {
    private Long id;
    private List<Bonus> bonuses;
    // Shown on the promo card (PromoView): its name, whether it is put off, and the promo code
    // that brought it in (null for the others).
    private String name;
    private boolean delayed;
    private String code;

    public Long getId() {
        return id;
    }

    public List<Bonus> getBonuses() {
        return bonuses;
    }

    public String getName() {
        return name;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public String getCode() {
        return code;
    }
}
