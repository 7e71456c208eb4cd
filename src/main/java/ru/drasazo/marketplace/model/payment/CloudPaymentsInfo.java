package ru.drasazo.marketplace.model.payment;

import java.io.Serializable;

/**
 * State of an order's card payment at the payment service; "completed" means it is paid.
 * Serializable, as it is handed to the card payment screen.
 */
public class CloudPaymentsInfo implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
