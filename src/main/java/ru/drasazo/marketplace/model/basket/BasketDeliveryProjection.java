package ru.drasazo.marketplace.model.basket;

import java.util.Date;

/**
 * A day on which the basket can be delivered: its date, its label and the hours of that day.
 */
public class BasketDeliveryProjection {
    private Date date;
    private String text;
    private String schedule;

    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getSchedule() {
        return schedule;
    }
}
