package ru.drasazo.marketplace.model.basket.promo.bonus;

import java.util.List;

/**
 * A gift dish that the client picks from the choices; selectedDishId is null until one is picked.
 */
public class SelectBonus extends Bonus {
    private List<SelectBonusChoice> choices;
    private Long selectedDishId;

    public List<SelectBonusChoice> getChoices() {
        return choices;
    }

    public Long getSelectedDishId() {
        return selectedDishId;
    }
}
