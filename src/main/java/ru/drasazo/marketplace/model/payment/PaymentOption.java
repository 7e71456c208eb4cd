package ru.drasazo.marketplace.model.payment;

/**
 * A card the user saved: kind is e.g. "Visa", name its last digits.
 */
public class PaymentOption {
    private long id;
    private String kind;
    private String name;
    private long organizationId;
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
