/*
 * Read-only fields of one gift dish a client may pick.
 */
package ru.drasazo.marketplace.model.basket.promo.bonus;

/**
 * One dish that a SelectBonus offers.
 */
public class SelectBonusChoice {
    /**
     * Boxed Long: compare it with SelectBonus.getSelectedDishId by equals, since == on Long
     * compares references.
     */
    private Long dishId;
    private String name;
    private String configText;
    private int amount;

    public Long getDishId() {
        return dishId;
    }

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
