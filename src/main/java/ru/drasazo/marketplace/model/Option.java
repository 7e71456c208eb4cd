package ru.drasazo.marketplace.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-stored option group of a dish. DishDeserializer moves the server id to newId and builds
 * id and idx from the dish id and the option's position.
 */
public class Option extends RealmObject {
    private String id;
    private String idx;
    private String newId;
    private String name;
    private int min;
    private int max;
    private boolean multiple;
    private RealmList<OptionItem> items;

    public Option() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public String getName() {
        return name;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public RealmList<OptionItem> getItems() {
        return items;
    }
}
