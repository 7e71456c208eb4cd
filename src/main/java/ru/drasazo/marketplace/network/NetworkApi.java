/*
 * Wraps the marketplace backend as RxJava Observables that emit model objects built from JSON
 * responses. A lazily created singleton holds one Retrofit setup for the base host, which serves
 * the shared payload, event posts and the registration, user and payment-option calls. It also
 * holds a Gson configured with custom adapters for the JSON-to-model conversions. The payload is
 * fetched once and cached; organizations and pages are parsed from it. Each organization parse
 * rebuilds a map of per-organization services keyed by id. Basket, order, promo and payment-init
 * calls reach their organization's service through getService, which blocks until that map exists,
 * and the organization clients share cookies through MyApplication.
 */
package ru.drasazo.marketplace.network;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.json.BasketSerializer;
import ru.drasazo.marketplace.json.BonusDeserializer;
import ru.drasazo.marketplace.json.BuddyDeserializer;
import ru.drasazo.marketplace.json.CategoryDeserializer;
import ru.drasazo.marketplace.json.CourierDeserializer;
import ru.drasazo.marketplace.json.DishDeserializer;
import ru.drasazo.marketplace.model.Buddy;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Courier;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Page;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketWithMeta;
import ru.drasazo.marketplace.model.basket.meta.BasketMeta;
import ru.drasazo.marketplace.model.basket.meta.BasketPromoCodeMeta;
import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;
import ru.drasazo.marketplace.model.payment.CloudPaymentsInfo;
import ru.drasazo.marketplace.model.payment.Payment;
import ru.drasazo.marketplace.model.payment.PaymentInfo;
import ru.drasazo.marketplace.model.payment.PaymentOption;
import ru.drasazo.marketplace.util.JsonUtil;
import ru.drasazo.marketplace.util.RealmExclusionStrategy;
import ru.drasazo.marketplace.util.RealmString;
import ru.drasazo.marketplace.util.RetryWithDelay;
import ru.drasazo.marketplace.util.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class for all API networking logic
 */
public class NetworkApi {
    /**
     * Pattern passed to Gson's setDateFormat in the constructor; the trailing Z is the
     * SimpleDateFormat numeric zone, so offsets are written and read in the form +0300 with no
     * colon.
     */
    public static String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String TAG = "NetworkApi";
    /**
     * Created on the first call to get() and kept for the process; the static synchronized get()
     * guards it.
     */
    private static NetworkApi mInstance;
    /**
     * Bound to the base host; used for the shared payload and for post(event).
     */
    private DrasazoService mDrasazoService;

    /**
     * Maps an organization id to a service bound to that organization's host. It is null until the
     * first organization parse and is only ever replaced by a fully built map, never changed in
     * place. Volatile so a map published on an io thread is seen by threads calling getService.
     */
    private volatile LongSparseArray<OrganizationService> mOrganizationServices;

    /**
     * Created from the same Retrofit instance as mDrasazoService; serves session, user,
     * payment-option and bonus-log requests.
     */
    private RegistrationService mRegistrationService;

    /**
     * Used for the explicit conversions in this class. Retrofit's converter is built with
     * GsonConverterFactory.create(), which uses a default Gson, so the naming policy and adapters
     * here apply only where mGson is called directly on a JsonObject.
     */
    private Gson mGson;

    // Cached payload, shared by organizations and pages
    private JsonObject mPayload;

    /**
     * The 40-second write and read timeouts bound each direction of a single request, not the
     * whole call.
     */
    private NetworkApi() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor())
                .build();

        // The call adapter subscribes every request on Schedulers.io(), so returned Observables do
        // their network work off the subscribing thread unless the caller changes it.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(URL.get().host())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient);

        Retrofit retrofitPayload = builder.build();

        mDrasazoService = retrofitPayload.create(DrasazoService.class);

        mRegistrationService = retrofitPayload.create(RegistrationService.class);

        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as dishPhotoUrl to the JSON key
        // dish_photo_url. RealmExclusionStrategy decides which fields Gson skips.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setExclusionStrategies(new RealmExclusionStrategy())
                .setDateFormat(NetworkApi.ISO8601_DATE_FORMAT);

        // Each adapter is registered for its exact type, so it applies wherever mGson converts
        // that type, including list elements such as the List<Basket> read in postBasketItem.
        Type basketType = new TypeToken<Basket>() {}.getType();
        gsonBuilder.registerTypeAdapter(basketType, new BasketSerializer());

        Type buddyType = new TypeToken<Buddy>() {}.getType();
        gsonBuilder.registerTypeAdapter(buddyType, new BuddyDeserializer());

        Type categoryType = new TypeToken<Category>() {}.getType();
        gsonBuilder.registerTypeAdapter(categoryType, new CategoryDeserializer());

        Type courierType = new TypeToken<Courier>() {}.getType();
        gsonBuilder.registerTypeAdapter(courierType, new CourierDeserializer());

        Type dishType = new TypeToken<Dish>() {}.getType();
        gsonBuilder.registerTypeAdapter(dishType, new DishDeserializer());

        Type bonusType = new TypeToken<Bonus>() {}.getType();
        gsonBuilder.registerTypeAdapter(bonusType, new BonusDeserializer());

        mGson = gsonBuilder.create();
    }

    /**
     * Synchronized so two threads cannot each build an instance. The first caller pays for
     * building the clients and Gson.
     */
    public static synchronized NetworkApi get() {
        if (mInstance == null)
            mInstance = new NetworkApi();
        return mInstance;
    }

    /**
     * Registers user by phone
     * @param phone User phone
     * @return User token and its state or null if failed
     */
    public Observable<User> registerPhone(String phone) {
        // A null is emitted, not an error, when auth_token or its token key is missing. For
        // example, {"auth_token":{"token":"abc","status":"active"}} gives a user with token abc
        // that is active, and any other status gives an inactive user. If token is present but
        // status is absent, get returns null and the map throws, which reaches the subscriber as
        // onError.
        return mRegistrationService.createSession(phone)
                .map(response -> {
                    if (!response.has("auth_token")) return null;
                    JsonObject jsonUser = response.getAsJsonObject("auth_token");

                    if (!jsonUser.has("token")) return null;

                    String token = jsonUser.get("token").getAsString();
                    String status = jsonUser.get("status").getAsString();
                    boolean isActive = status.equals("active");
                    User user = new User();
                    user.setToken(token);
                    user.setActive(isActive);

                    return user;
                });
    }

    /**
     * Confirms SMS phone code
     * @param code Code from SMS
     * @param token User token
     * @return User
     */
    public Observable<User> confirmCode(String code, String token) {
        // All parsing of the response is delegated to JsonUtil.parseUser.
        return mRegistrationService.checkCode(code, token)
                .map(JsonUtil::parseUser);
    }

    /**
     * Returns user info
     * @param token User token
     * @return User object
     */
    public Observable<User> getUser(String token) {
        return mRegistrationService.getUser(token)
                .map(JsonUtil::parseUser);
    }

    /**
     * Sets user name
     * @param name First request argument
     * @param token Second request argument, stored as the user token
     * @return User object
     */
     public Observable<User> setUserName(String name, String token) {
        // A JSON null for id, name or phone leaves 0 or null. A key that is absent altogether
        // makes get return null, and the isJsonNull call then fails into onError. The token comes
        // from the argument, and active and the cash payment method are set whatever the server
        // returns.
        return mRegistrationService.setName(name, token)
                .map(jsonUser -> {
                    JsonObject jsonUserItem = jsonUser.getAsJsonObject("client");

                    long id = 0;
                    String paymentMethod = "cash";

                    JsonElement jsonElement = jsonUserItem.get("id");
                    if (!jsonElement.isJsonNull())
                        id = jsonElement.getAsLong();

                    String userName = null;
                    jsonElement = jsonUserItem.get("name");
                    if (!jsonElement.isJsonNull())
                        userName = jsonElement.getAsString();

                    String phone = null;
                    jsonElement = jsonUserItem.get("phone");
                    if (!jsonElement.isJsonNull())
                        phone = jsonElement.getAsString();

                    boolean isActive = true;

                    User user = new User();
                    user.setId(id);
                    user.setToken(token);
                    user.setName(userName);
                    user.setPhone(phone);
                    user.setActive(isActive);
                    user.setPaymentMethod(paymentMethod);

                    return user;
                });
    }

    /**
     * Only the payment_option object of the response is converted, with mGson.
     */
    public Observable<PaymentOption> addPayment(String token, String cardType, String cardLast4,
                                                String cryptogram, String holderName) {
        return mRegistrationService.setPayment(token, cardType, cardLast4, cryptogram, holderName)
                .map(data -> mGson.fromJson(data.getAsJsonObject("payment_option"), PaymentOption.class));
    }

    /**
     * The raw response is passed through unconverted, as in setDefaultPayment below.
     */
    public Observable<JsonObject> deletePayment(long id, String token) {
        return mRegistrationService.deletePayment(id, token);
    }

    public Observable<JsonObject> setDefaultPayment(long id, String token) {
        return mRegistrationService.setDefaultPayment(id, token);
    }

    /**
     * The TypeToken keeps the element type that a plain List.class would erase. If payment_options
     * is absent, getAsJsonArray returns null and Gson.fromJson returns null, so the Observable
     * emits null rather than an empty list.
     */
    public Observable<List<PaymentOption>> getPaymentOptions(String token) {
        return mRegistrationService.getPayments(token)
                .map(data -> {
                    JsonArray jsonPaymentOptions = data.getAsJsonArray("payment_options");
                    Type type = new TypeToken<List<PaymentOption>>() {}.getType();
                    return mGson.fromJson(jsonPaymentOptions, type);
                });
    }

    /**
     * The whole body is read into one string, which also closes it. A read failure yields "", so
     * an empty log and a failed read look the same to the caller.
     */
    public Observable<String> getBonusesLog(String id) {
        return mRegistrationService.getBonusLog(id)
                .map(responseBody -> {
                    try {
                        return responseBody.string();
                    } catch (IOException ex) {
                        return "";
                    }
                });
    }

    /**
     * Returns list of organizations
     * @return Organizations
     */
    public Observable<List<Organization>> fetchOrganizations() {
        // Observable.just evaluates its argument immediately. With a cached payload, parsing and
        // the service rebuild therefore run on the calling thread when this method is called, not
        // when the result is subscribed.
        Log.d(TAG, "fetchOrganization");

        if (mPayload != null) {
            return Observable.just(parseOrganizations(mPayload));
        } else {
            return mDrasazoService.getPayload()
                    .flatMap(response -> {
                        // Cached before anything else is read, so later fetchOrganizations and
                        // getPages calls reuse it without another request.
                        mPayload = response;

                        JsonObject jsonConfig = response.getAsJsonObject("config");
                        JsonObject jsonFeatures = jsonConfig.getAsJsonObject("features");

                        // Both feature keys must be present, since get on a missing key returns
                        // null and getAsBoolean then throws. The organization list is emitted only
                        // after setEnabled emits, once for each value it emits.
                        boolean enabled = jsonFeatures.get("client_cabinet_enabled").getAsBoolean();
                        boolean cloudPaymentEnabled = jsonFeatures.get("client_cabinet_can_save_cards").getAsBoolean();

                        UserStore.get().setCloudPaymentEnabled(cloudPaymentEnabled);

                        return UserStore.get().setEnabled(enabled)
                                .map(result -> {
                                    return parseOrganizations(mPayload);
                                });
                    });
        }
    }

    /**
     * Parses, then filters against the same payload. Every call, cached or not, also rebuilds
     * mOrganizationServices from the filtered list.
     */
    private List<Organization> parseOrganizations(JsonObject payloadJson) {
        List<Organization> organizations = JsonUtil.parseOrganizations(payloadJson, mGson);
        organizations = JsonUtil.filterOrganizations(payloadJson, organizations, mGson);

        initOrganizationServices(organizations);

        return organizations;
    }

    public Observable<List<Page>> getPages() {
        Log.d(TAG, "getPages request");
        // Parsed at call time on the calling thread, as in fetchOrganizations.
        if (mPayload != null) {
            return Observable.just(parsePages(mPayload));
        } else {
            // The payload is fetched through fetchOrganizations, which applies the feature flags
            // as it caches the payload.
            return fetchOrganizations()
                    .map(organizations -> parsePages(mPayload));
        }
    }

    /**
     * A missing pages key gives a null array, Gson returns null, and an empty list is returned
     * instead, so callers always get a list.
     */
    private List<Page> parsePages(JsonObject payloadJson) {
        JsonArray pagesArray = payloadJson.getAsJsonArray("pages");
        Type pagesType = new TypeToken<List<Page>>() {}.getType();
        List<Page> pagesList = mGson.fromJson(pagesArray, pagesType);

        return pagesList != null ? pagesList : new ArrayList<>();
    }

    /**
     * Returns user basket
     * @param basketId Basket id
     * @param organizationId Target organization
     * @return Basket
     */
    public Observable<Basket> fetchBasket(String basketId, long organizationId) {
        // getService runs when this method is called, not on subscription, so the calling thread
        // may block while organizations load. doOnError only prints the error; it still reaches
        // the subscriber.
        Log.d(TAG, "fetchBasket " + basketId);
        Observable<JsonObject> observable = getService(organizationId).getBasket(basketId);

        return observable
                .map(response -> basketPayloadToBasket(response))
                .map(FetchBasketFunc.INSTANCE)
                .doOnError(e -> e.printStackTrace());
    }

    /**
     * Package-visible static helper for filling the photo URLs of every item in a basket.
     */
    static void fillDishPhotoUrls(Basket basket) {
        // Runs on the io scheduler, so the Realm instance belongs to that thread and is closed
        // there after the lookups. A photo URL is copied from the locally stored dish only when
        // it is non-empty; otherwise the item keeps what the server sent.
        Realm realm = Realm.getDefaultInstance();

        // Each item costs one query on the Dish id field; only the first match is used.
        for (BasketItem basketItem : basket.getItems()) {
            RealmQuery<Dish> query = realm.where(Dish.class);
            query.equalTo("id", basketItem.getDishId());
            Dish dish = query.findFirst();
            if (dish != null && dish.getPhotoUrl() != null && !dish.getPhotoUrl().isEmpty()) {
                basketItem.setDishPhotoUrl(dish.getPhotoUrl());
            }
        }
        realm.close();
    }

    /**
     * Creates new basket for user
     * @param organizationId Target organization
     * @return Created basket
     */
    public Observable<Basket> createBasket(long organizationId) {
        // The request and conversion run on the io scheduler; observeOn only moves delivery to the
        // Android main thread, which fetchBasket does not do.
        Log.d(TAG, "createBasket");
        Observable<JsonObject> observable = getService(organizationId).createBasket();

        return observable
                .map(response -> basketPayloadToBasket(response))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates new basket for user
     * @param organizationId Target organization
     * @return Created basket
     */
    public Observable<Basket> createBasket(long organizationId, long fromOrderId) {
        // Same flow as the single-argument overload, with fromOrderId passed through to the
        // service.
        Log.d(TAG, "createBasket");
        Observable<JsonObject> observable = getService(organizationId).createBasket(fromOrderId);

        return observable.map(response -> basketPayloadToBasket(response))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Combines the basket object and the separate basket_items array. For example,
     * {"basket":{...},"basket_items":[{...},{...}]} gives a Basket with two items. setItems
     * replaces any items the basket object carried, and a missing basket_items array sets them to
     * null.
     */
    private Basket basketPayloadToBasket(JsonObject response) {
        JsonObject jsonBasket = response.getAsJsonObject("basket");
        Basket basket = mGson.fromJson(jsonBasket, Basket.class);

        JsonArray jsonBasketItems = response.getAsJsonArray("basket_items");
        List<BasketItem> basketItems = mGson.fromJson(jsonBasketItems, new TypeToken<List<BasketItem>>() {}.getType());
        basket.setItems(basketItems);
        return basket;
    }

    /**
     * Add new basket item to existing basket
     * @param basketItem Basket item
     * @param organizationId Target organization
     * @return Basket containing the added item
     */
    public Observable<Basket> postBasketItem(BasketItem basketItem, long organizationId) {
        // The body wraps the serialized item under one key, as in {"basket_item":{...}}.
        JsonObject body = new JsonObject();
        JsonElement jsonElement = mGson.toJsonTree(basketItem, BasketItem.class);
        body.add("basket_item", jsonElement.getAsJsonObject());

        Log.d(TAG, "postBasketItem request: " + body.toString());
        Observable<JsonObject> observable = getService(organizationId).postBasketItem(body);

        return observable
                .map(response -> {
                    Log.d("TAG", "postBasketItem response: " + response.toString());

                    // Only the first basket of the array is used, and an empty array throws into
                    // onError. The returned basket holds just the added item, not the full item
                    // list.
                    JsonArray jsonBaskets = response.getAsJsonArray("baskets");
                    List<Basket> baskets = mGson.fromJson(jsonBaskets, new TypeToken<List<Basket>>() {}.getType());
                    Basket basket = baskets.get(0);

                    JsonObject jsonBasketItem = response.getAsJsonObject("basket_item");
                    BasketItem item = mGson.fromJson(jsonBasketItem, BasketItem.class);

                    // Runs inside map, so on the io thread, where this Realm instance is both
                    // opened and closed. The rule for copying the photo URL matches
                    // fillDishPhotoUrls.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<Dish> query = realm.where(Dish.class);
                    query.equalTo("id", item.getDishId());
                    Dish dish = query.findFirst();

                    if (dish != null && dish.getPhotoUrl() != null && !dish.getPhotoUrl().isEmpty()) {
                        item.setDishPhotoUrl(dish.getPhotoUrl());
                    }
                    realm.close();

                    basket.setItems(new ArrayList<>(Collections.singletonList(item)));
                    return basket;
                });
    }

    /**
     * Updates existing basket item
     * @param basketItem Basket item
     * @param organizationId Target organization
     * @return Basket containing the updated item
     */
    public Observable<Basket> putBasketItem(BasketItem basketItem, long organizationId) {
        // The item id is sent as a separate argument as well as inside the body. The response is
        // handled exactly as in postBasketItem.
        JsonObject body = new JsonObject();
        JsonElement jsonElement = mGson.toJsonTree(basketItem, BasketItem.class);
        body.add("basket_item", jsonElement.getAsJsonObject());

        Log.d(TAG, String.format("putBasketItem request: id=%s, body+%s ", basketItem.getId(), body.toString()));
        Observable<JsonObject> observable = getService(organizationId).putBasketItem(basketItem.getId(),
                body);

        return observable
                .map(response -> {
                    Log.d("TAG", "postBasketItem response: " + response.toString());

                    // Again only the first basket is used, and it carries only the updated item.
                    JsonArray jsonBaskets = response.getAsJsonArray("baskets");
                    List<Basket> baskets = mGson.fromJson(jsonBaskets, new TypeToken<List<Basket>>() {}.getType());
                    Basket basket = baskets.get(0);

                    JsonObject jsonBasketItem = response.getAsJsonObject("basket_item");
                    BasketItem item = mGson.fromJson(jsonBasketItem, BasketItem.class);

                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<Dish> query = realm.where(Dish.class);
                    query.equalTo("id", item.getDishId());
                    Dish dish = query.findFirst();
                    if (dish != null && dish.getPhotoUrl() != null && !dish.getPhotoUrl().isEmpty()) {
                        item.setDishPhotoUrl(dish.getPhotoUrl());
                    }
                    realm.close();

                    basket.setItems(new ArrayList<>(Collections.singletonList(item)));
                    return basket;
                });
    }

    /**
     * Deletes existing basket item
     * @param basketItemId Basket item id
     * @param organizationId Target organization
     * @return Empty result
     */
    public Observable<Void> deleteBasketItem(String basketItemId, long organizationId) {
        // The response body is discarded and a single null is emitted as the Void result.
        Log.d(TAG, String.format("deleteBasketItem request: %s", basketItemId));
        Observable<JsonObject> observable = getService(organizationId).deleteBasketItem(basketItemId);

        return observable
                .map(response -> null);
    }

    /**
     * Updates existing basket
     * @param basketId Basket id
     * @param basket Updating basket
     * @param organizationId Target organization
     * @return Updated basket
     */
    public Observable<Basket> putBasket(String basketId, Basket basket, long organizationId) {
        // The whole basket is sent under the basket key, using the registered Basket adapter.
        JsonObject body = new JsonObject();
        JsonElement jsonElement = mGson.toJsonTree(basket);
        body.add("basket", jsonElement);

        Log.d(TAG, "putBasket request" + body.toString());
        Observable<JsonObject> observable = getService(organizationId).putBasket(basketId, body);

        // Placed before map, so it prints only request errors, not failures while converting the
        // response.
        return observable
                .doOnError(e -> e.printStackTrace())
                .map(response -> {
                    JsonElement jsonBasket = response.getAsJsonObject("basket");
                    return mGson.fromJson(jsonBasket, Basket.class);
                });
    }

    /**
     * Gets geocoding of address
     * @param basketId Basket id
     * @param organizationId Target organization
     * @return Basket
     */
    public Observable<Basket> postGeocode(String basketId, long organizationId) {
        // Only the basket object is read; unlike basketPayloadToBasket, no basket_items array is
        // merged in.
        Log.d(TAG, "postGeocode request");
        Observable<JsonObject> observable = getService(organizationId).postGeocode(basketId);

        return observable.map(response -> {
            JsonElement jsonBasket = response.getAsJsonObject("basket");
            return mGson.fromJson(jsonBasket, Basket.class);
        });
    }

    /**
     * Gets address of coordinates
     * @param basketId Basket id
     * @param organizationId Target organization
     * @return Basket
     */
    public Observable<Basket> postReverseGeocode(String basketId, long organizationId) {
        // Same response handling as postGeocode.
        Log.d(TAG, "postReverseGeocode request");
        Observable<JsonObject> observable = getService(organizationId).postReverseGeocode(basketId);

        return observable.map(response -> {
            JsonElement jsonBasket = response.getAsJsonObject("basket");
            return mGson.fromJson(jsonBasket, Basket.class);
        });
    }

    /**
     * Confirms existing basket
     * @param basketId Basket id
     * @param organizationId Target organization
     * @return Order
     */
    public Observable<Order> postConfirmBasket(String basketId, long organizationId) {
        // Only the order object of the response is converted.
        Log.d(TAG, "postConfirmBasket request");
        Observable<JsonObject> observable = getService(organizationId).postConfirmBasket(basketId);

        return observable.map(response -> {
            JsonElement jsonOrder = response.getAsJsonObject("order");
            return mGson.fromJson(jsonOrder, Order.class);
        });
    }

    /**
     * Gets order info
     * @param id Order id
     * @param organizationId Target organization
     * @return Order or null if not found
     */
    public Observable<Order> getOrder(long id, long organizationId) {
        // The service call takes no id, so the full order list is fetched and the match is found
        // here. The Observable emits null when no order has this id.
        Log.d(TAG, String.format("getOrder: %d", id));
        Observable<JsonObject> observable = getService(organizationId).getOrder();

        return observable.map(response -> {
            JsonArray ordersJson = response.getAsJsonArray("orders");
            List<Order> orders = mGson.fromJson(ordersJson, new TypeToken<List<Order>> () {}.getType());
            Order order = null;

            for (Order item : orders) {
                if (item.getId() == id) {
                    order = item;
                    break;
                }
            }

            if (order == null) {
                return null;
            }


            JsonArray paymentsArray = response.getAsJsonArray("payments");
            // The payment whose order_id is this order's is attached; with none the order has none.
            for (JsonElement paymentsJson : paymentsArray) {
                // Each payment whose order_id matches is set in turn, so when several match, the
                // last one in the array is the one kept.
                if (paymentsJson.getAsJsonObject().get("order_id").getAsLong() == id) {
                    Payment payment = mGson.fromJson(paymentsJson, Payment.class);
                    order.setPayment(payment);
                }
            }

            JsonElement buddiesJson = response.getAsJsonArray("buddies");
            List<Buddy> buddies = mGson.fromJson(buddiesJson, new TypeToken<List<Buddy>>() {}.getType());

            JsonElement couriersJson = response.getAsJsonArray("couriers");
            List<Courier> couriers = mGson.fromJson(couriersJson, new TypeToken<List<Courier>>() {}.getType());
            HashMap<Long, Courier> couriersMap = new HashMap<>();
            if (couriers != null) {
                for (Courier courier : couriers) {
                    couriersMap.put(courier.getId(), courier);
                }
            }

            // An order with courier id 0, or with an id missing from the couriers array, keeps
            // whatever courier Gson gave it.
            if (order.getCourierId() != 0 && couriersMap.containsKey(order.getCourierId())) {
                order.setCourier(couriersMap.get(order.getCourierId()));
            }

            // Items are linked through buddies, as in getOrders.
            List<OrderItem> orderItems = mGson.fromJson(response.getAsJsonArray("basket_items"), new TypeToken<List<OrderItem>>() {}.getType());
            // Items are collected into a fresh list. Each matching buddy's item ids are scanned
            // against every order item, so an id listed twice adds that item twice. Unlike
            // getOrders, no Realm photo lookup is done here.
            order.setOrderItems(new RealmList<>());
            for (Buddy buddy : buddies) {
                if (buddy.getBasketId().equals(order.getBasketId()) && orderItems != null) {
                    for (RealmString itemIdString : buddy.getBasketItemIds()) {
                        for (OrderItem orderItem : orderItems) {
                            if (orderItem.getId().equals(itemIdString.getValue())) {
                                order.getItems().add(orderItem);
                            }
                        }
                    }
                }
            }

            return order;
        });
    }

    /**
     * Gets list of orders
     * @param organizationId Target organization
     * @return Order list
     */
    public Observable<List<Order>> getOrders(long organizationId) {
        // Same response shape as getOrder, but all orders are returned with couriers and items
        // attached.
        Log.d(TAG, "getOrders request");
        Observable<JsonObject> observable = getService(organizationId).getOrders();

        return observable.map(response -> {
            JsonElement ordersJson = response.getAsJsonArray("orders");
            List<Order> orders = mGson.fromJson(ordersJson, new TypeToken<List<Order>> () {}.getType());
            // A missing or empty orders array returns an empty list before the other arrays are
            // read.
            if (orders == null || orders.size() == 0) {
                return new ArrayList<>();
            }

            JsonElement buddiesJson = response.getAsJsonArray("buddies");
            List<Buddy> buddies = mGson.fromJson(buddiesJson, new TypeToken<List<Buddy>>() {}.getType());

            JsonElement couriersJson = response.getAsJsonArray("couriers");
            List<Courier> couriers = mGson.fromJson(couriersJson, new TypeToken<List<Courier>>() {}.getType());
            // Keyed by courier id; a later courier with the same id replaces an earlier one.
            HashMap<Long, Courier> couriersMap = new HashMap<>();
            if (couriers != null) {
                for (Courier courier : couriers) {
                    couriersMap.put(courier.getId(), courier);
                }
            }

            JsonElement orderItemsJson = response.getAsJsonArray("basket_items");
            List<OrderItem> orderItems = mGson.fromJson(orderItemsJson, new TypeToken<List<OrderItem>>() {}.getType());
            HashMap<String, OrderItem> orderItemsMap = new HashMap<>();

            // One Realm instance serves every photo lookup and is closed once after the loop.
            Realm realm = Realm.getDefaultInstance();
            if (orderItems != null) {
                for (OrderItem orderItem : orderItems) {
                    RealmQuery<Dish> query = realm.where(Dish.class);
                    query.equalTo("id", orderItem.getDishId());
                    Dish dish = query.findFirst();
                    if (dish != null && dish.getPhotoUrl() != null && !dish.getPhotoUrl().isEmpty()) {
                        orderItem.setDishPhotoUrl(dish.getPhotoUrl());
                    }

                    // Keyed by item id, so items repeated across the array collapse to the last
                    // one.
                    orderItemsMap.put(orderItem.getId(), orderItem);
                }
            }
            realm.close();


            // For example, an order with basket id b1 and a buddy for b1 listing ids i1 and i2,
            // where only i1 is in the map, ends with items [i1]. Items follow buddy order and then
            // the buddy's id order.
            for (Order order : orders) {
                if (order.getCourierId() != 0 && couriersMap.containsKey(order.getCourierId())) {
                    order.setCourier(couriersMap.get(order.getCourierId()));
                }

                order.setOrderItems(new RealmList<>());
                for (Buddy buddy : buddies) {
                    if (buddy.getBasketId().equals(order.getBasketId())) {
                        for (RealmString itemIdString : buddy.getBasketItemIds()) {
                            if (orderItemsMap.containsKey(itemIdString.getValue())) {
                                order.getItems().add(orderItemsMap.get(itemIdString.getValue()));
                            }
                        }
                    }
                }
            }

            return orders;
        });
    }

    /**
     * The meta object is parsed as BasketPromoCodeMeta and returned together with the updated
     * basket.
     */
    public Observable<BasketWithMeta> putPromoCode(String basketId, String code, long organizationId) {
        Log.d(TAG, String.format("putPromoCode: basketId=%s, code=%s", basketId, code));
        Observable<JsonObject> observable = getService(organizationId).putPromoCode(basketId, code);

        return observable.map(response -> {
            JsonObject metaJsonObject = response.getAsJsonObject("meta");
            BasketMeta meta = mGson.fromJson(metaJsonObject, BasketPromoCodeMeta.class);

            JsonObject basketJsonObject = response.getAsJsonObject("basket");
            Basket basket = mGson.fromJson(basketJsonObject, Basket.class);

            return new BasketWithMeta(basket, meta);
        });
    }

    /**
     * Only the basket object of the response is read, as in the two promo calls below.
     */
    public Observable<Basket> deletePromoCode(String basketId, long organizationId) {
        Log.d(TAG, String.format("deletePromoCode: basketId=%s", basketId));
        Observable<JsonObject> observable = getService(organizationId).deletePromoCode(basketId);

        return observable.map(response -> {
            JsonObject basketJsonObject = response.getAsJsonObject("basket");
            return mGson.fromJson(basketJsonObject, Basket.class);
        });
    }

    public Observable<Basket> putPromoSelectDish(Long promoId, String bonusId, Long dishId, long organizationId) {
        // A null promoId or dishId is formatted as the text null rather than failing.
        Log.d(TAG, String.format("putPromoSelectDish: promoId=%d, bonusId=%s, dishId+%d", promoId, bonusId, dishId));
        Observable<JsonObject> observable = getService(organizationId).putPromoSelectDish(promoId, bonusId, dishId);

        return observable.map(response -> {
            JsonObject basketJsonObject = response.getAsJsonObject("basket");
            return mGson.fromJson(basketJsonObject, Basket.class);
        });
    }

    public Observable<Basket> putPromoDelay(Long promoId, boolean isDelayed, long organizationId) {
        Log.d(TAG, String.format("putPromoDelay: promoId=%d, isDelayed=%b", promoId, isDelayed));
        Observable<JsonObject> observable = getService(organizationId).putPromoDelay(promoId, isDelayed);

        return observable.map(response -> {
            JsonObject basketJsonObject = response.getAsJsonObject("basket");
            return mGson.fromJson(basketJsonObject, Basket.class);
        });
    }

    /**
     * The event string is forwarded unchanged, and the raw response is returned.
     */
    public Observable<JsonObject> post(String event) {
        Log.d(TAG, String.format("post: %s", event));

        return mDrasazoService.post(event);
    }

    /**
     * A new client and Retrofit are built on every call, bound to rootHost() instead of the
     * organization host. The order must already carry a payment, as getOrder sets one when a
     * matching payment exists. Its secure id is read at call time, before subscription.
     */
    public Observable<CloudPaymentsInfo> initCloudPayment(Order order) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor())
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(URL.get().rootHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient);

        Retrofit retrofitPayload = builder.build();

        PaymentService paymentService = retrofitPayload.create(PaymentService.class);

        Observable<JsonObject> observable = paymentService.getPayment(order.getPayment().getSecureId());

        return observable.map(response -> mGson.fromJson(response, CloudPaymentsInfo.class));
    }

    /**
     * The PaymentInfo is converted by Retrofit's default Gson, so mGson's naming policy and
     * adapters do not apply to it.
     */
    public Observable<PaymentInfo> initPayment(Order order, long organizationId) {
        return getService(organizationId).initPayment(order.getId());
    }

    /**
     * Each organization gets its own OkHttpClient, so the organizations share no connection pool.
     * The interceptors run in the order added: cookies are attached, then cookies from the
     * response are stored, then the request is rebuilt with its original method and body and sent.
     */
    private void initOrganizationServices(List<Organization> organizations) {
        // Rebuilt from scratch on every parse, so an organization missing from the latest list
        // loses its service. The new map replaces the old one only once it is filled.
        LongSparseArray<OrganizationService> services = new LongSparseArray<>();

        for (Organization organization : organizations) {
            long id = organization.getId();

                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .writeTimeout(40, TimeUnit.SECONDS)
                        .readTimeout(40, TimeUnit.SECONDS)
                        .addInterceptor(new AddCookiesInterceptor())
                        .addInterceptor(new ReceivedCookiesInterceptor())
                        .addInterceptor(chain -> {
                            Request original = chain.request();

                            Request.Builder requestBuilder = original.newBuilder();

                            User user = UserStore.get().getUser();

                            requestBuilder.method(original.method(), original.body());

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        })
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(URL.get().host(id))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                        .client(okHttpClient);

                Retrofit retrofit = builder.build();
                OrganizationService apiService = retrofit.create(OrganizationService.class);

                // A duplicate organization id replaces the service put earlier for that id.
                services.put(organization.getId(), apiService);
            }
        mOrganizationServices = services;
        }

    /**
     * With no map yet, the calling thread blocks through retries until the first organization load
     * completes. An id not in the latest map yields null from LongSparseArray.get.
     */
    private OrganizationService getService(long organizationId) {
        if (mOrganizationServices == null) {
            // Blocks until organizations are loaded, which initializes the services
            OrganizationStore.get().fetchOrganizations()
                    .doOnError(e -> Log.d("fetchOrganizationsError", String.valueOf(e.getMessage())))
                    .retryWhen(new RetryWithDelay(1000))
                    .toBlocking()
                    .first();

            return mOrganizationServices.get(organizationId);
        } else {
            return mOrganizationServices.get(organizationId);
        }
    }

    /**
     * Every Set-Cookie value, attributes included, is collected into a set, so duplicates
     * collapse. The set is then handed to MyApplication. A response without Set-Cookie leaves the
     * stored cookies as they were.
     */
    public static class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = new HashSet<>(originalResponse.headers("Set-Cookie"));

                MyApplication.setCookies(cookies);
            }
            return originalResponse;
        }
    }

    /**
     * Adds one Cookie header per stored value, so two stored values give two headers. Only the
     * organization clients install this interceptor and the one above; the base and payment
     * clients send no stored cookies.
     */
    public static class AddCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            for (String cookie : MyApplication.getCookies()) {
                builder.addHeader("Cookie", cookie);
                Log.v("OkHttp", "Adding Header: Cookie");
            }
            return chain.proceed(builder.build());
        }
    }

}
