/*
 * Turns server JSON into app model objects. parseUser builds a User, with its delivery addresses
 * and bonus, from an auth token response. parseOrganizations reads the flat payload lists with
 * Gson and hands each organization its zones, restaurants, visible categories and dishes by
 * matching ids. filterOrganizations trims an organization list to an id list and puts it in that
 * order. parseLatLng reads point strings for address coordinates. Because parseOrganizations opens
 * the default Realm to mark parent categories, Realm must already be initialized when it runs.
 */
package ru.drasazo.marketplace.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.drasazo.marketplace.model.Bonus;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Config;
import ru.drasazo.marketplace.model.DeliveryAddress;
import ru.drasazo.marketplace.model.DeliveryZone;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.model.User;

public class JsonUtil {

    /**
     * Returns null when there is no auth_token object or it has no token. The client keys read
     * below (id, name, phone, addresses, bonus) must each be present, even if JSON null, because
     * get returns null for a missing key and isJsonNull is then called on it.
     */
    public static User parseUser(JsonObject userJson) {

        if (!userJson.has("auth_token")) {
            return null;
        }

        JsonObject authTokenJson = userJson.getAsJsonObject("auth_token");
        if (!authTokenJson.has("token")) {
            return null;
        }

        JsonObject clientJson = authTokenJson.getAsJsonObject("client");

        String token = authTokenJson.get("token").getAsString();
        // A JSON null id becomes 0, and a JSON null name or phone becomes null.
        long id = clientJson.get("id").isJsonNull() ? 0 : clientJson.get("id").getAsLong();
        String name = clientJson.get("name").isJsonNull() ? null : clientJson.get("name").getAsString();
        String phone = clientJson.get("phone").isJsonNull() ? null : clientJson.get("phone").getAsString();
        JsonArray addressesArray = clientJson.get("addresses").isJsonNull() ? null : clientJson.get("addresses").getAsJsonArray();

        List<DeliveryAddress> addresses = new ArrayList<>();
        if (addressesArray != null) {
            for (int i = 0; i < addressesArray.size(); i++) {
                JsonObject addressJson = addressesArray.get(i).getAsJsonObject();
                // Each address needs a non-null id, while its text fields may be JSON null and
                // then stay null.
                long addressId = addressJson.get("id").getAsLong();
                String city = addressJson.get("city").isJsonNull() ? null : addressJson.get("city").getAsString();
                String address = addressJson.get("address").isJsonNull() ? null : addressJson.get("address").getAsString();
                String apartment = addressJson.get("apartment").isJsonNull() ? null : addressJson.get("apartment").getAsString();
                String staircase = addressJson.get("staircase").isJsonNull() ? null : addressJson.get("staircase").getAsString();
                String floor = addressJson.get("floor").isJsonNull() ? null : addressJson.get("floor").getAsString();
                // parseLatLng yields null for a non-string or unmatched value, so lat and lon are
                // set below only when a point was actually read.
                LatLng coordinates = addressJson.get("coordinates").isJsonNull() ? null : parseLatLng(addressJson.get("coordinates"));

                DeliveryAddress deliveryAddress = new DeliveryAddress();
                deliveryAddress.setId(addressId);
                deliveryAddress.setCity(city);
                deliveryAddress.setAddress(address);
                deliveryAddress.setApartment(apartment);
                deliveryAddress.setStaircase(staircase);
                deliveryAddress.setFloor(floor);

                if (coordinates != null) {
                    deliveryAddress.setLat(coordinates.latitude);
                    deliveryAddress.setLon(coordinates.longitude);
                }

                addresses.add(deliveryAddress);
            }
        }

        // bonus stays null when the key is JSON null. Otherwise a Bonus is created even if both
        // amount and valid_through are null, and amount is kept as a string.
        JsonObject bonusJson = clientJson.get("bonus").isJsonNull() ? null : clientJson.get("bonus").getAsJsonObject();

        Bonus bonus = null;
        if (bonusJson != null) {
            bonus = new Bonus();
            if (!bonusJson.get("amount").isJsonNull()) {
                bonus.setAmount(bonusJson.get("amount").getAsString());
            }
            if (!bonusJson.get("valid_through").isJsonNull()) {
                bonus.setValidThrough(bonusJson.get("valid_through").getAsString());
            }
        }

        // The user counts as active only when status equals "active" exactly, with case mattering;
        // status must be present.
        boolean active = authTokenJson.get("status").getAsString().equals("active");

        User user = new User();
        user.setId(id);
        user.setToken(token);
        user.setName(name);
        user.setPhone(phone);
        user.setActive(active);
        // Every parsed user starts with payment method cash, and the response is not read for it.
        user.setPaymentMethod("cash");
        user.setDeliveryAddresses(addresses);
        user.setBonus(bonus);

        return user;
    }


    /**
     * Expects config and organization_payload objects. Every organization gets the same Config
     * instance, plus the zones, restaurants and visible categories whose organizationId equals its
     * id.
     */
    public static List<Organization> parseOrganizations(JsonObject json, Gson gson) {

        JsonObject organizationPayloadJson = json.getAsJsonObject("organization_payload");
        Config config = gson.fromJson(json.getAsJsonObject("config"), Config.class);

        // A missing array gives null. organizations has a fallback below, but zones, restaurants,
        // categories and dishes are looped over directly, so those arrays must be present.
        List<Organization> organizations = gson.fromJson(organizationPayloadJson.getAsJsonArray("organizations"),
                    new TypeToken<List<Organization>>() {}.getType());
        List<Category> allCategories = gson.fromJson(organizationPayloadJson.getAsJsonArray("categories"),
                new TypeToken<List<Category>>() {}.getType());
        List<DeliveryZone> allDeliveryZones = gson.fromJson(organizationPayloadJson.getAsJsonArray("delivery_zones"),
                new TypeToken<List<DeliveryZone>>() {}.getType());
        List<Restaurant> allRestaurants = gson.fromJson(organizationPayloadJson.getAsJsonArray("restaurants"),
                new TypeToken<List<Restaurant>>() {}.getType());
        List<Dish> allDishes = gson.fromJson(organizationPayloadJson.getAsJsonArray("dishes"),
                new TypeToken<List<Dish>>() {}.getType());

        // With no organizations array, the payload's single organization object becomes a
        // one-element list.
        if (organizations == null) {
            organizations = new ArrayList<>();
            organizations.add(gson.fromJson(organizationPayloadJson.getAsJsonObject("organization"), Organization.class));
        }

        for (Organization organization : organizations) {

            organization.setAppConfig(config);

            RealmList<DeliveryZone> deliveryZones = new RealmList<>();
            for (DeliveryZone deliveryZone : allDeliveryZones) {
                if (deliveryZone.getOrganizationId() == organization.getId()) {
                    deliveryZones.add(deliveryZone);
                }
            }
            organization.setDeliveryZones(deliveryZones);

            RealmList<Restaurant> restaurants = new RealmList<>();
            for (Restaurant restaurant : allRestaurants) {
                if (restaurant.getOrganizationId() == organization.getId()) {
                    restaurants.add(restaurant);
                }
            }
            organization.setRestaurants(restaurants);

            RealmList<Category> categories = new RealmList<>();
            for (Category category : allCategories) {
                // Hidden categories are dropped. Each kept category gets a fresh dish list that
                // replaces whatever Gson read, filled with the visible dishes whose categoryId
                // matches its id.
                if (!category.isHidden() && category.getOrganizationId() == organization.getId()) {
                    category.setDishes(new RealmList<>());
                    for (Dish dish : allDishes) {
                        // skip hidden dishes
                        if (!dish.isHidden() && category.getId() == dish.getCategoryId()) {
                            category.getDishes().add(dish);
                        }
                    }
                    categories.add(category);
                }
            }

            // Example: kept categories 1 (no parent), 2 and 3 (both with parent 1) give parentIds
            // [1, 1]. Category 1 is then flagged as a parent and added to parentCategories once,
            // since the loop below visits each category a single time.
            List<Long> parentIds = new ArrayList<>();
            RealmList<Category> parentCategories = new RealmList<>();
            for (Category category : categories) {
                if (category.getParentId() != null) {
                    parentIds.add(category.getParentId());
                }
            }

            // A parent is recognized only when it is itself a kept, visible, top-level category of
            // the same organization. A parent id that points to a hidden category, or to one that
            // has its own parent, flags nothing.
            if (parentIds.size() > 0) {
                // The parent flags are written inside a transaction on the default Realm, which is
                // closed once it is committed.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                for (Category category : categories) {
                    if (parentIds.contains(category.getId()) && category.getParentId() == null) {
                        category.setParent(true);
                        parentCategories.add(category);
                    }
                }
                realm.commitTransaction();
                realm.close();
            }

            // categories holds every visible category, children included. parentCategories holds
            // only the flagged top-level ones and is empty when no category has a parent.
            organization.setCategories(categories);
            organization.setParentCategories(parentCategories);
        }

        return organizations;
    }


    /**
     * Returns null unless json is a string holding POINT(<lon> <lat>), in any letter case and with
     * optional spaces. For example, "POINT(37.62 55.75)" gives LatLng(55.75, 37.62). Parse errors
     * print a stack trace and give null instead of throwing.
     */
    public static LatLng parseLatLng(JsonElement json) {
        LatLng latLng = null;

        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            String jsonStr = json.getAsString();
            // find() accepts the point anywhere in the string. The greedy first group splits at
            // the last space before ')', so "POINT(1 2 3)" gives "1 2" and "3". The first of these
            // fails to parse, and the result is null.
            final Pattern PATTERN_COORDINATES = Pattern.compile("\\s*POINT\\s*\\((.+)\\s+(.+)\\)", Pattern.CASE_INSENSITIVE);
            Matcher coordsMatcher = PATTERN_COORDINATES.matcher(jsonStr);
            try {
                if (coordsMatcher.find()) {
                    String lonStr = coordsMatcher.group(1);
                    String latStr = coordsMatcher.group(2);
                    try {
                        double lat = Double.parseDouble(latStr);
                        double lon = Double.parseDouble(lonStr);
                        latLng = new LatLng(lat, lon);
                    } catch (NumberFormatException | NullPointerException e) {e.printStackTrace();}
                }
            }
            catch(IllegalStateException | IndexOutOfBoundsException e) {e.printStackTrace();}
        }

        return latLng;
    }

    /**
     * Keeps only the organizations whose id is in organization_ids and orders them by those ids.
     * It changes and returns the passed list itself, so that list must allow removal and
     * insertion. With no organization_ids array, the list comes back untouched.
     */
    public static List<Organization> filterOrganizations(JsonObject jsonResponse, List<Organization> allOrganizations, Gson gson) {

        List<Long> filteredOrganizationIds = gson.fromJson(jsonResponse.getAsJsonArray("organization_ids"),
                new TypeToken<List<Long>>() {}.getType());

        if (filteredOrganizationIds == null) {
            return allOrganizations;
        }

        // After this pass, every remaining organization has an id in the filter, so indexOf below
        // is never -1.
        Iterator<Organization> iterator = allOrganizations.iterator();
        while (iterator.hasNext()) {
            Organization organization = iterator.next();
            if (!exists(organization, filteredOrganizationIds)) {
                iterator.remove();
            }
        }

        // With ids [5, 3] and list [3, 5], at i=0 organization 3 belongs at index 1. Removing it
        // leaves [5], and since 1 >= size it is appended, giving [5, 3]. The organization that
        // moved into index i is then looked at again, unless the moved one went past the end (its
        // id has a position beyond the organizations left). indexOf gives the first position of a
        // repeated id.
        for (int i = 0; i < allOrganizations.size(); i++) {
            Organization organization = allOrganizations.get(i);
            // supposedIndex is a position in the full id list, which can go past the organizations
            // left when some ids matched nothing. For example, ids [7, 3] with only organization 3
            // left give supposedIndex 1 at size 1. It is removed and re-appended at index 0, and i
            // is not decremented, so the loop ends.
            int supposedIndex = filteredOrganizationIds.indexOf(organization.getId());

            // move the organization to the position of its id in the filter
            if (i != supposedIndex) {
                allOrganizations.remove(i);
                if (supposedIndex >= allOrganizations.size()) {
                    allOrganizations.add(organization);
                }
                else {
                    allOrganizations.add(supposedIndex, organization);
                }
                if (supposedIndex < allOrganizations.size()) i--;
            }
        }

        return allOrganizations;
    }


    /**
     * Scans the id list in order and returns true at the first id whose value equals the
     * organization's id.
     */
    private static boolean exists(Organization organization, List<Long> ids) {
        for (Long id : ids) {
            if (id.longValue() == organization.getId()) {
                return true;
            }
        }
        return false;
    }

}
