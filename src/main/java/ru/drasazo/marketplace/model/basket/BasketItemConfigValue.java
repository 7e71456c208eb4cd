package ru.drasazo.marketplace.model.basket;

/**
 * One chosen value of an option group. The id is the server id of the option item.
 */
public class BasketItemConfigValue {
    private String id;
    private String name;
    private String price;
    private long amount;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
