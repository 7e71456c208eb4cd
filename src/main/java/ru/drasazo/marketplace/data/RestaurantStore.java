/*
 * Looks up the takeaway restaurants of one organization through RealmManager.
 */
package ru.drasazo.marketplace.data;

import java.util.List;

import ru.drasazo.marketplace.model.Restaurant;

public class RestaurantStore {

    public static List<Restaurant> getTakeawayRestaurants(long organizationId) {
        return RealmManager.get().getTakeawayRestaurants(organizationId);
    }
}
