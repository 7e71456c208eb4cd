package ru.drasazo.marketplace.model.basket.promo.bonus;

/**
 * A discount: a fixed sum, or a percent given as a fraction (0.25 is 25%).
 */
public class DiscountBonus extends Bonus {
    private boolean fixed;
    private Double discountSum;
    private double percent;

    public boolean getFixed() {
        return fixed;
    }

    public Double getDiscountSum() {
        return discountSum;
    }

    public double getPercent() {
        return percent;
    }
}
