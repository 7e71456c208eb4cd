package ru.drasazo.marketplace.data;

import ru.drasazo.marketplace.model.Dish;

public class DishStore {

    /**
     * Null when no dish with this id is stored.
     */
    public static Dish getById(long id) {
        return RealmManager.get().getDishById(id);
    }
}
