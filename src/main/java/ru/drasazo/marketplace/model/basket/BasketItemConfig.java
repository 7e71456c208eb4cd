package ru.drasazo.marketplace.model.basket;

import java.util.List;

/**
 * One option group of a basket item with the values chosen in it. The id is the server id of the
 * option; errorMessage holds the warning shown when the choice breaks the group's min or max.
 */
public class BasketItemConfig {
    private String id;
    private String name;
    private int min;
    private int max;
    private boolean multiple;
    private List<BasketItemConfigValue> value;
    private String errorMessage;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public List<BasketItemConfigValue> getValue() {
        return value;
    }

    public void setValue(List<BasketItemConfigValue> value) {
        this.value = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
