/*
 * Local Realm cache of the catalogue (organizations, categories, dishes, restaurants, delivery
 * zones), orders, static pages and the stored user, reached through one lazily created shared
 * instance. Each query method opens the default Realm on the calling thread. Catalogue reads
 * return live query results or managed objects, while order and user reads hand back detached
 * copies that stay usable outside Realm. Each write runs inside one transaction.
 * saveOrUpdateOrganizations wipes and rebuilds the whole catalogue in a single transaction, so
 * readers see either the old catalogue or the new one, never a mix.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import ru.drasazo.marketplace.model.Availability;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.DeliveryZone;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Option;
import ru.drasazo.marketplace.model.OptionItem;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Page;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.model.RestaurantPrice;
import ru.drasazo.marketplace.model.User;

public class RealmManager {
    private static final String TAG = "RealmManager";

    private static RealmManager mInstance = null;

    private RealmManager() {
    }

    /**
     * Synchronized so that two threads arriving first at the same time cannot create two
     * instances; the instance holds no state of its own.
     */
    public static synchronized RealmManager get() {
        if (mInstance == null) {
            mInstance = new RealmManager();
        }
        return mInstance;
    }

    /**
     * Returns the live managed Dish with this id, or null when none matches.
     */
    public Dish getDishById(long id) {
        Log.d(TAG, "getDishById " + id);

        RealmQuery<Dish> query = Realm.getDefaultInstance().where(Dish.class);
        query.equalTo("id", id);

        return query.findFirst();
    }

    public List<Dish> getDishes(long categoryId) {
        Log.d(TAG, "getDishes " + categoryId);

        RealmQuery<Dish> query = Realm.getDefaultInstance().where(Dish.class);
        query.equalTo("categoryId", categoryId);
        // Sorted ascending by menuOrder, as every category listing here is; an unknown category
        // gives an empty list, not null.
        return query.findAll().sort("menuOrder");
    }

    public Category getCategoryById(long id) {
        return getCategoryById(id, false);
    }

    /**
     * With copy set, a detached copy comes back that can be changed without a transaction; without
     * it, the live managed object is returned. Both modes give null when the id is absent.
     */
    public Category getCategoryById(long id, boolean copy) {
        Log.d(TAG, "getCategoryById " + id);

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Category> query = realm.where(Category.class);
        query.equalTo("id", id);

        Category category = query.findFirst();
        if (copy && category != null) {
            return realm.copyFromRealm(category);
        }
        return category;
    }

    public List<Category> getAllCategories() {
        Log.d(TAG, "getAllCategories");

        RealmQuery<Category> query = Realm.getDefaultInstance().where(Category.class);
        return query.findAll().sort("menuOrder");
    }

    public List<Category> getCategoriesByOrganizationId(long organizationId) {
        Log.d(TAG, "getCategoriesByOrganizationId");

        RealmQuery<Category> query = Realm.getDefaultInstance().where(Category.class);
        query.equalTo("organizationId", organizationId);
        return query.findAll().sort("menuOrder");
    }

    public List<Category> getCategoriesByParentCategoryId(long parentCategoryId) {
        Log.d(TAG, "getCategoriesByParentCategoryId");

        RealmQuery<Category> query = Realm.getDefaultInstance().where(Category.class);
        query.equalTo("parentId", parentCategoryId);

        return query.findAll().sort("menuOrder");
    }

    /**
     * Inside one transaction every Availability, RestaurantPrice, OptionItem, Option, Dish,
     * Category, Restaurant, Organization and DeliveryZone row is deleted, then the given
     * organizations are copied in along with the objects they reference.
     */
    public synchronized List<Organization> saveOrUpdateOrganizations(List<Organization> organizations) {
        // A null or empty list leaves the stored catalogue untouched and returns what is already
        // cached, so an empty download never wipes data.
        if (organizations != null && organizations.size() != 0) {
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            // Deleting all nine classes first means rows absent from the fresh list, such as a
            // dropped dish, disappear instead of lingering.
            realm.delete(Availability.class);
            realm.delete(RestaurantPrice.class);
            realm.delete(OptionItem.class);
            realm.delete(Option.class);
            realm.delete(Dish.class);
            realm.delete(Category.class);
            realm.delete(Restaurant.class);
            realm.delete(Organization.class);
            realm.delete(DeliveryZone.class);

            List<Organization> result = realm.copyToRealmOrUpdate(organizations);

            realm.commitTransaction();
            Log.d(TAG, "saveOrUpdateOrganizations successful");
            return result;
        } else {
            Log.d(TAG, "saveOrUpdateOrganizations failed. List of organizations is null");
            return getOrganizations();
        }
    }

    public List<Organization> getOrganizations() {
        Log.d(TAG, "getOrganization");

        RealmQuery<Organization> query = Realm.getDefaultInstance().where(Organization.class);
        return query.findAll();
    }

    /**
     * Counts without loading objects; 0 means no organization is stored.
     */
    public long getOrganizationsCount() {
        Log.d(TAG, "getOrganizationsCount");

        RealmQuery<Organization> query = Realm.getDefaultInstance().where(Organization.class);
        return query.count();
    }

    /**
     * Returns whichever Organization the query yields first, with no ordering applied, or null
     * when none is stored.
     */
    public Organization getOrganization() {
        Log.d(TAG, "getOrganization");

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Organization> query = realm.where(Organization.class);
        return query.findFirst();
    }

    public Organization getOrganizationById(long id) {
        Log.d(TAG, "getOrganization");

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Organization> query = realm.where(Organization.class);
        query.equalTo("id", id);
        return query.findFirst();
    }

    public Restaurant getRestaurantById(long id) {
        Log.d(TAG, String.format("getRestaurantById: %d", id));

        RealmQuery<Restaurant> query = Realm.getDefaultInstance().where(Restaurant.class);
        query.equalTo("id", id);

        return query.findFirst();
    }

    public RealmResults<Restaurant> getAllRestaurants() {
        Log.d(TAG, "getAllRestaurants");

        RealmQuery<Restaurant> query = Realm.getDefaultInstance().where(Restaurant.class);

        return query.findAll();
    }

    /**
     * Collects restaurants of one organization that have a takeaway zone, one entry per matching
     * zone, in the order the zone query returns them. Zones whose restaurant is absent or belongs
     * to another organization are skipped.
     */
    public List<Restaurant> getTakeawayRestaurants(long organizationId) {

        Log.d(TAG, "getTakeawayRestaurants");
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DeliveryZone> query = realm.where(DeliveryZone.class);
        query.equalTo("takeaway", true);
        RealmResults<DeliveryZone> zones = query.findAll();
        // A standalone RealmList, attached to no object, used here as a plain list of managed
        // restaurants.
        RealmList<Restaurant> restaurants = new RealmList<>();

        for (DeliveryZone zone : zones) {
            long restaurantId = zone.getRestaurantId();
            RealmQuery<Restaurant> restQuery = realm.where(Restaurant.class);

            restQuery.equalTo("id", restaurantId);
            restQuery.equalTo("organizationId", organizationId);

            Restaurant restaurant = restQuery.findFirst();
            if (restaurant != null) {
                // The zone id is a string parsed here, so a non-numeric id throws
                // NumberFormatException. Example: zone "12" of restaurant 5 sets that restaurant's
                // delivery zone id to 12.
                restaurant.setDeliveryZoneId(Long.parseLong(zone.getId()));
                restaurants.add(restaurant);
            }
        }

        return restaurants;
    }

    /**
     * Returns a detached copy, or null when no order has this id.
     */
    public Order getOrder(Long id) {
        Log.d(TAG, String.format("getOrder: %d", id));

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Order> query = realm.where(Order.class);
        query.equalTo("id", id);
        Order cachedOrder = query.findFirst();

        if (cachedOrder == null) {
            return null;
        }

        return realm.copyFromRealm(cachedOrder);
    }

    /**
     * Inserts the order or overwrites the stored one with the same primary key; unlike getOrder,
     * the result is the managed object, not a copy.
     */
    public synchronized Order saveOrUpdateOrder(Order order) {
        Log.d(TAG, "saveOrUpdateOrder: " + order.getId());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Order cachedOrder = realm.copyToRealmOrUpdate(order);
        realm.commitTransaction();

        return cachedOrder;
    }

    /**
     * Upserts by primary key and never deletes, so orders missing from freshOrders stay cached.
     * The result is every stored order, newest createdAt first, not only those passed in.
     */
    public synchronized RealmResults<Order> saveOrUpdateOrders(List<Order> freshOrders) {
        Log.d(TAG, String.format("saveOrUpdateOrders: orders length = %d", freshOrders.size()));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(freshOrders);
        realm.commitTransaction();

        return getAllOrders();
    }

    public RealmResults<Order> getAllOrders() {
        Log.d(TAG, "getAllOrders");

        RealmQuery<Order> query = Realm.getDefaultInstance().where(Order.class);
        return query.findAll().sort("createdAt", Sort.DESCENDING);
    }

    /**
     * Same pattern as orders: upsert, keep older pages, return all stored pages unsorted.
     */
    public synchronized RealmResults<Page> saveOrUpdatePages(List<Page> pages) {
        Log.d(TAG, String.format("saveOrUpdatePages: pages length = %d", pages.size()));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(pages);
        realm.commitTransaction();

        return getAllPages();
    }

    public RealmResults<Page> getAllPages() {
        Log.d(TAG, "getAllPages");

        RealmQuery<Page> query = Realm.getDefaultInstance().where(Page.class);
        return query.findAll();
    }

    /**
     * Deleting every User in the same transaction as the insert leaves exactly one User stored
     * afterwards; saveOrUpdateUser keeps other users instead. Both return detached copies.
     */
    public synchronized User replaceUser(User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(User.class);
        User cachedUser = realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        return realm.copyFromRealm(cachedUser);
    }

    public synchronized User saveOrUpdateUser(User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User cachedUser = realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        return realm.copyFromRealm(cachedUser);
    }

    public void clearUsers() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(User.class);
        realm.commitTransaction();
    }

    public User getUser() {
        Realm realm = Realm.getDefaultInstance();
        // refresh brings this thread's Realm up to the latest commit, so a user written on another
        // thread is seen.
        realm.refresh();
        User user = realm.where(User.class).findFirst();
        if (user == null) {
            return null;
        } else {
            return realm.copyFromRealm(user);
        }
    }

    /**
     * Changes the stored user's payment method in place. The transaction is committed even when no
     * user exists, and null is returned then.
     */
    public User setPaymentType(String paymentType){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User user = realm.where(User.class).findFirst();
        if(user != null){
            user.setPaymentMethod(paymentType);
        }
        realm.commitTransaction();

        if (user == null) {
            return null;
        }
        return realm.copyFromRealm(user);
    }
}
