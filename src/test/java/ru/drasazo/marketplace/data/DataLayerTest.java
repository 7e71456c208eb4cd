/*
 * Tests the data layer on catalogue responses from the test server and on small inline JSON,
 * mostly by asserting ordered id lists. They cover: parsing organizations; reordering by a filter;
 * feature flags reapplied whatever fetch runs first; concurrent reparsing; sorted reads from the
 * local store; the partial basket body; posting a basket item; and assembling orders from flat
 * response arrays. await subscribes to an Observable and idles the main looper until the first
 * value or error arrives. An error fails the test.
 */
package ru.drasazo.marketplace.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.json.BasketSerializer;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Option;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.network.OrganizationService;
import ru.drasazo.marketplace.util.JsonUtil;

import rx.Observable;

/** The data layer's rules, on the stand-in server's catalogue and on small JSON. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any NetworkApi call made below.
        TestServer.url();
    }

    @Test
    public void payloadGivesOrganizationsWithVisibleCategoriesParentsAndDishes() throws Exception {
        List<Organization> organizations = await(NetworkApi.get().fetchOrganizations());

        assertEquals(Arrays.asList(1L, 2L), ids(organizations, Organization::getId));
        Organization pizzeria = organizations.get(0);
        // Category 5 and dish 105 are hidden; category 1 is the parent of 2 and 3.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(pizzeria.getCategories(), Category::getId));
        assertEquals(Arrays.asList(1L), ids(pizzeria.getParentCategories(), Category::getId));
        // Index 3 is category 4; 104 is its only visible dish.
        assertEquals(Arrays.asList(104L), ids(pizzeria.getCategories().get(3).getDishes(), Dish::getId));

        // Index 1 is category 2; its first dish is the one the later tests call 101.
        Dish margherita = pizzeria.getCategories().get(1).getDishes().get(0);
        assertEquals("450", margherita.getPrice());
        assertEquals("470", margherita.getPrices().get(1).getPrice());
        Option size = margherita.getOptions().get(0);
        assertEquals("1001", size.getNewId());
        assertEquals("10012", size.getItems().get(1).getNewId());
        assertEquals("170", size.getItems().get(1).getRestaurantPrices().get(0).getPrice());
    }

    @Test
    public void organizationsFollowTheOrderOfTheFiltersIds() {
        Gson gson = new Gson();
        // The input is in reverse id order; Gson accepts the single quotes.
        List<Organization> organizations = gson.fromJson("[{'id': 4}, {'id': 3}, {'id': 2}, {'id': 1}]",
                new TypeToken<List<Organization>>() {}.getType());
        JsonObject filter = gson.fromJson("{'organization_ids': [1, 2, 3, 4]}", JsonObject.class);
        // The result follows the order of the filter's ids: [4, 3, 2, 1] in comes out as [1, 2, 3,
        // 4].
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L),
                ids(JsonUtil.filterOrganizations(filter, organizations, gson), Organization::getId));
    }

    @Test
    public void pagesFetchedFirstStillApplyTheServersFeatureFlags() throws Exception {
        // The cached payload is cleared through reflection so that getPages runs with none stored.
        Field payload = NetworkApi.class.getDeclaredField("mPayload");
        payload.setAccessible(true);
        payload.set(NetworkApi.get(), null);
        // Both flags are switched off first, so the assertions below can only pass if a fetch
        // turned them on again.
        await(UserStore.get().setEnabled(false));
        UserStore.get().setCloudPaymentEnabled(false);

        // getPages runs before fetchOrganizations; that order is the case under test.
        await(NetworkApi.get().getPages());
        await(NetworkApi.get().fetchOrganizations());
        assertTrue(UserStore.get().isEnabled());
        assertTrue(UserStore.get().isCloudPaymentEnabled());
    }

    @Test
    public void eachOrganizationKeepsItsServiceWhileTheOrganizationsAreParsedAgain() throws Exception {
        await(NetworkApi.get().fetchOrganizations());
        // Twenty more fetches on a second thread while the main thread keeps building requests for
        // organization 2. The test passes if no call throws.
        Thread parser = new Thread(() -> {
            for (int i = 0; i < 20; i++) NetworkApi.get().fetchOrganizations();
        });
        parser.start();
        // Requests are built only while the other thread is still running.
        while (parser.isAlive()) {
            // a request of the second organization, built (not sent) while the organizations are parsed again
            NetworkApi.get().fetchBasket("b1", 2);
        }
    }

    @Test
    public void savedOrganizationsAreReadBackByIdOrganizationAndMenuOrder() throws Exception {
        List<Organization> organizations = await(NetworkApi.get().fetchOrganizations());
        // Stored out of menu order, so that only the sorting reads give it back in order.
        Collections.reverse(organizations.get(0).getCategories());
        // After the reverse, index 2 is category 2, so its dishes 101 and 102 are saved as 102,
        // 101.
        Collections.reverse(organizations.get(0).getCategories().get(2).getDishes());
        RealmManager.get().saveOrUpdateOrganizations(organizations);

        // The store returns the categories sorted 1–4 even though they were saved in reverse.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(MenuStore.get().getCategoriesByOrganizationId(1), Category::getId));
        assertEquals(Arrays.asList(2L, 3L), ids(MenuStore.get().getCategoriesByParentCategoryId(1), Category::getId));
        // Dishes of category 2 come back as 101, 102, undoing the reverse made before saving.
        assertEquals(Arrays.asList(101L, 102L), ids(RealmManager.get().getDishes(2), Dish::getId));
        // The hidden category 5 was never stored, so its lookup gives null.
        assertNull(CategoryStore.getCategoryById(5));
        assertEquals(2, DishStore.getById(101).getOptions().size());
        assertEquals(2, RealmManager.get().getRestaurantById(3).getOrganizationId());
        // Organization 1's takeaway restaurants, each with its own delivery zone id.
        List<Restaurant> takeaway = RestaurantStore.getTakeawayRestaurants(1);
        assertEquals(Arrays.asList("Пиццерия на Тверской", "Пиццерия на Арбате"), ids(takeaway, Restaurant::getName));
        assertEquals(Arrays.asList(2L, 3L), ids(takeaway, Restaurant::getDeliveryZoneId));
    }

    @Test
    public void partialBasketBodyCarriesOnlyWhatWasSet() {
        // The token is stored under "fcm_token" in default shared preferences; the expected body
        // shows the serializer adds it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fcm_token", "t1").commit();
        Basket basket = new Basket();
        basket.setTakeaway(true);
        basket.setDeliveryZoneId(2L);

        Gson gson = new GsonBuilder().registerTypeAdapter(Basket.class, new BasketSerializer()).create();
        // Only the two fields set on the basket appear, plus cutlery, which is always written, and
        // the token.
        assertEquals("{\"cutlery\":false,\"delivery_zone_id\":2,\"takeaway\":true,\"fcm_token\":\"t1\"}",
                gson.toJson(basket));
    }

    @Test
    public void aPostedDishNewToTheBasketJoinsItsCachedItems() throws Exception {
        // Organizations, basket selection and basket creation must finish in this order before an
        // item can be posted.
        await(OrganizationStore.get().fetchOrganizations());
        await(BasketStore.get().selectBasket(1));
        await(BasketStore.get().createBasket());
        BasketItem item = new BasketItem();
        item.setDishId(104);
        item.setAmount(1);
        await(BasketStore.get().postBasketItem(item));
        // Dish 104 was not in the basket before, so the cached items now hold just it.
        assertEquals(Arrays.asList(104L), ids(BasketStore.get().getBasket().getItems(), BasketItem::getDishId));
    }

    @Test
    public void ordersGetTheirItemsThroughBuddiesAndTheirCourierAndPayment() throws Exception {
        await(NetworkApi.get().fetchOrganizations());
        // Buddies are listed b2 first, so items must be matched by basket_id, not by position.
        // Order 1 has courier_id 0 and no matching courier. The replace turns single quotes into
        // double quotes.
        JsonObject response = new Gson().fromJson(("{'orders': ["
                + "{'id': 1, 'basket_id': 'b1', 'courier_id': 0, 'status': 'complete', 'payment_source': 'cash'},"
                + "{'id': 2, 'basket_id': 'b2', 'courier_id': 7, 'status': 'delivery', 'payment_source': 'card'}],"
                + "'payments': [{'id': 'p1', 'secure_id': 's1', 'order_id': 1}, {'id': 'p2', 'secure_id': 's2', 'order_id': 2}],"
                + "'buddies': [{'basket_id': 'b2', 'basket_item_ids': ['i3']}, {'basket_id': 'b1', 'basket_item_ids': ['i1', 'i2']}],"
                + "'couriers': [{'id': 7, 'name': 'Иван', 'phone': '+79990000001'}],"
                + "'basket_items': [{'id': 'i1', 'dish_id': 101}, {'id': 'i2', 'dish_id': 104}, {'id': 'i3', 'dish_id': 103}]}")
                .replace('\'', '"'), JsonObject.class);
        // A proxy OrganizationService is put under key 99 through reflection; every method it has
        // returns the canned response.
        Field services = NetworkApi.class.getDeclaredField("mOrganizationServices");
        services.setAccessible(true);
        ((LongSparseArray<OrganizationService>) services.get(NetworkApi.get())).put(99, (OrganizationService)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {OrganizationService.class},
                        (proxy, method, args) -> Observable.just(response)));

        // getOrders(99) reads through the proxy, so the result comes only from the JSON above.
        List<Order> orders = await(NetworkApi.get().getOrders(99));
        assertEquals(Arrays.asList("i1", "i2"), ids(orders.get(0).getItems(), OrderItem::getId));
        assertEquals(Arrays.asList("i3"), ids(orders.get(1).getItems(), OrderItem::getId));
        // Order 1's courier_id 0 matches no courier, so it has none.
        assertNull(orders.get(0).getCourier());
        assertEquals("Иван", orders.get(1).getCourier().getName());

        // Order 2 gets payment p2 through its order_id, and item i3 through basket b2.
        Order order = await(NetworkApi.get().getOrder(2, 99));
        assertEquals("s2", order.getPayment().getSecureId());
        assertEquals(Arrays.asList("i3"), ids(order.getItems(), OrderItem::getId));
    }

    /**
     * Maps each element to a key, so whole lists can be compared with assertEquals.
     */
    private static <T> List<Object> ids(List<T> list, Function<T, Object> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }

    /** The first value of the stream, idling the main looper until it comes. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> observable) throws InterruptedException {
        // A thread-safe list, because the subscriber may add from another thread while this loop
        // reads it.
        List<Object> result = new CopyOnWriteArrayList<>();
        // Values and errors both go into the same list; only the first entry is used.
        observable.subscribe(result::add, result::add);
        // At most 1000 rounds of idling plus 10 ms sleep. If nothing arrives, result.get(0) below
        // throws IndexOutOfBoundsException.
        for (int i = 0; result.isEmpty() && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An error fails the test with the original throwable as its cause.
        if (result.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) result.get(0));
        }
        return (T) result.get(0);
    }
}
