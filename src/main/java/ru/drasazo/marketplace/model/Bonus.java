package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

import java.math.BigDecimal;

/**
 * Realm-stored bonus account of the user, built by JsonUtil.parseUser.
 */
public class Bonus extends RealmObject {
    private String amount;
    private String validThrough;

    public Bonus() {
        super();
    }

    /**
     * Gives a bonus amount without trailing zeros, e.g. "150.00" gives "150" and "12.50" gives
     * "12.5". A null amount gives null; text that is not a number is returned as it is.
     */
    public static String formatBonus(String amount) {
        if (amount == null) {
            return null;
        }
        try {
            return new BigDecimal(amount).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidThrough() {
        return validThrough;
    }

    public void setValidThrough(String validThrough) {
        this.validThrough = validThrough;
    }
}
