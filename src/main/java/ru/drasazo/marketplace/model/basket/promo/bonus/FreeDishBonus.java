/*
 * Read-only data for a free dish: its name, its option summary and how many are given.
 */
package ru.drasazo.marketplace.model.basket.promo.bonus;

/**
 * A dish given for free.
 */
public class FreeDishBonus extends Bonus {
    private String name;
    private String configText;
    private int amount;

    public String getName() {
        return name;
    }

    public String getConfigText() {
        return configText;
    }

    public int getAmount() {
        return amount;
    }
}
