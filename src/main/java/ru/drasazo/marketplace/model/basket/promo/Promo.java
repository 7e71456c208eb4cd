package ru.drasazo.marketplace.model.basket.promo;

import java.util.List;

import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;

/**
 * A promotion applied to the basket with the bonuses it gives.
 */
public class Promo {
    private Long id;
    private List<Bonus> bonuses;

    public Long getId() {
        return id;
    }

    public List<Bonus> getBonuses() {
        return bonuses;
    }
}
