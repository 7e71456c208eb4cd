/*
 * Caches one basket per organization id and keeps it in step with the server through NetworkApi,
 * always for the current organizationId. Most responses go through passToBasketStream, which
 * stores the basket in baskets, emits it on basketStream and may reset the user's payment type.
 * selectBasket or repeatOrder must run first, since they set organizationId and give
 * deliveryConstructor the basket id. Many calls complete empty, without a request, while no basket
 * with a non-empty id is cached. Item responses are merged into the cached item list, while basket
 * responses from put, geocode and promo calls get the cached items put back.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;
import android.util.LongSparseArray;

import java.util.List;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.drasazo.marketplace.model.DeliveryAddress;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAddress;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketWithMeta;
import ru.drasazo.marketplace.model.basket.meta.BasketMeta;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.rx.FunctionResult;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Хранилище корзин, по одной на каждую организацию.
 * Текущая организация задаётся через selectBasket(organizationId)
 */

public class BasketStore {
    private static final String TAG = "BasketStore";
    private static BasketStore mInstance;

    /**
     * Key for every cache read and write here. selectBasket and repeatOrder copy it from
     * OrganizationStore, and passToBasketStream stores each response under its value at that
     * moment.
     */
    private long organizationId;
    private NetworkApi networkApi = NetworkApi.get();
    /**
     * Стора  используеться как кеш, не более
     */
    // Map хранит разные корзины, для каждой организации своя
    private LongSparseArray<Basket> baskets;
    /**
     * Промежуточный объект для конструктора доставки,
     * изменения в нём отправляются через putDeliveryConstructor()
     */
    private Basket deliveryConstructor;
    /**
     * Сохранённые координаты местоположения,
     * отправляются после создания корзины
     */
    private Double latitude;
    private Double longitude;
    /**
     * Стрим корзины для подписки {@link #baskets}
     */
    private BehaviorSubject<Basket> basketStream = BehaviorSubject.create();
    /**
     * Стрим изменений мета данных корзины {@link #baskets}
     */
    private PublishSubject<BasketMeta> metaStream = PublishSubject.create();

    /**
     * Приватный конструктор для Singleton
     */
    private BasketStore() {
        Log.d(TAG, "constructor");
        baskets = new LongSparseArray<>();
    }

    /**
     * Singleton
     */
    public synchronized static BasketStore get() {
        // Created lazily under the class lock, so concurrent first calls get the same instance.
        if (mInstance == null) {
            mInstance = new BasketStore();
        }
        return mInstance;
    }

    /**
     * Выбирает организацию и возвращает её корзину из кеша,
     * либо создаёт новую на сервере
     */
    public Observable<Basket> selectBasket(long organizationId) {
        // selectOrganization assigns the id as soon as it is called, so getOrganizationId inside
        // the lambda returns this organizationId. The throw for a failed result reaches
        // subscribers as onError.
        return OrganizationStore.get().selectOrganization(organizationId)
                .flatMap(result -> {
                    if (!result.isSuccess()) {
                        throw new IllegalStateException("Organization is not selected");
                    }

                    this.organizationId = OrganizationStore.get().getOrganizationId();

                    /**
                     * Инициализируем конструктор доставки
                     * как пустую корзину
                     */
                    deliveryConstructor = new Basket();

                    // Проверяем наличие в кеше корзины для организации
                    Basket cachedBasket = baskets.get(organizationId);
                    // The lookup uses the parameter, which equals the field just set. A cached
                    // basket is emitted on basketStream again so subscribers see the selection, no
                    // request is made, and saved coordinates are not sent.
                    if (cachedBasket != null) {
                        /**
                         * Необходимо при использовании
                         * putDeliveryConstructor();
                         */
                        deliveryConstructor.setId(cachedBasket.getId());
                        passToBasketStream(cachedBasket);
                        return Observable.just(cachedBasket);
                    }
                    // passToBasketStream must run before postAddressLatLng, because putBasket
                    // sends only when a basket with an id is cached and then copies the cached
                    // items into its response. retryWhen resubscribes this whole chain, so each
                    // retry calls createBasket again.
                    return networkApi.createBasket(organizationId)
                            .flatMap(basket -> {
                                /**
                                 * Необходимо при использовании
                                 * putDeliveryConstructor();
                                 */
                                deliveryConstructor.setId(basket.getId());
                                passToBasketStream(basket);
                                // Coordinates stored by saveAddressLatLng are attached to the new
                                // basket. In that case the emitted basket is the server's answer
                                // to the address update, not the created basket.
                                if (latitude != null && longitude != null) {
                                    return postAddressLatLng(latitude, longitude);
                                }
                                return Observable.just(basket);
                            })
                            .doOnError(Throwable::printStackTrace)
                            .retryWhen(new RetryWithDelay(500));
                });

    }

    /**
     * The Observable returned by selectOrganization is not subscribed. The organization id still
     * changes because OrganizationStore assigns it inside the method. As in selectBasket,
     * deliveryConstructor starts anew for the repeated basket.
     */
    public Observable<Basket> repeatOrder(long organizationId, long orderId) {
        OrganizationStore.get().selectOrganization(organizationId);
        this.organizationId = OrganizationStore.get().getOrganizationId();
        // retryWhen sits before both doOnNext steps, so the reset and caching happen only for a
        // successful response. deliveryConstructor gets the new id before passToBasketStream
        // emits, so a subscriber calling putDeliveryConstructor sees that id.
        return networkApi.createBasket(organizationId, orderId)
                .doOnError(Throwable::printStackTrace)
                .retryWhen(new RetryWithDelay(500))
                .doOnNext(basket -> {
                    deliveryConstructor = new Basket();
                    deliveryConstructor.setId(basket.getId());
                })
                .doOnNext(this::passToBasketStream);
    }

    /**
     * Waits for UserStore.fetchUser and ignores the user value, producing one result per user
     * emitted. A cached basket is returned without being emitted on basketStream; otherwise a
     * server basket is created and cached.
     */
    public Observable<Basket> createOrGetBasket() {
        return UserStore.get().fetchUser()
                .flatMap(user -> {
                    Basket cachedBasket = baskets.get(this.organizationId);
                    if (cachedBasket != null) {
                        return Observable.just(cachedBasket);
                    }
                    return networkApi.createBasket(this.organizationId)
                            .doOnNext(this::passToBasketStream);
                });
    }

    /**
     * Skips the cache: each call creates a server basket that replaces the cached one for the
     * current organization, while deliveryConstructor keeps the id it had.
     */
    public Observable<Basket> createBasket() {
        return UserStore.get().fetchUser()
                .flatMap(user -> networkApi.createBasket(this.organizationId)
                        .doOnNext(this::passToBasketStream));
    }

    /**
     * A BehaviorSubject, so a new subscriber first gets the last basket passed on, then each later
     * one.
     */
    public Observable<Basket> getBasketStream() {
        return basketStream;
    }

    /**
     * metaStream is a PublishSubject, so only metas emitted after subscribing arrive. filter and
     * cast keep those of the requested subclass and drop all others.
     */
    public <T extends BasketMeta> Observable<T> getMetaStream(final Class<T> clazz) {
        return metaStream
                .filter(clazz::isInstance)
                .map(clazz::cast);
    }

    static void ignoreMeta(BasketMeta meta) {
    }

    //region CORE

    /**
     * Not safe behavior
     */
    public Basket getBasket() {
        // Returns null when no basket is cached for the current organization; requireBasket throws
        // instead.
        return baskets.get(organizationId);
    }

    public Basket getDeliveryConstructor() {
        return deliveryConstructor;
    }

    public Basket requireBasket() {
        Basket basket = baskets.get(organizationId);
        if (basket == null) throw new IllegalStateException("Basket must be non null value");
        return basket;
    }

    public Observable<Basket> fetchBasket() {
        Basket basket = baskets.get(organizationId);
        // Refreshes only a basket already cached with a non-empty id. Otherwise the Observable
        // completes without an item, the same guard most calls below use.
        if (basket != null && basket.getId() != null && !basket.getId().isEmpty()) {
            return networkApi.fetchBasket(basket.getId(), organizationId)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }

    /**
     * Сервер возвращает только
     * обновленную итем
     */
    public Observable<Basket> postBasketItem(BasketItem item) {
        // The response holds only the changed item, so addOldBasketItems rebuilds the full list
        // from the cached basket before it is stored and emitted. A cached basket is required.
        return networkApi.postBasketItem(item, organizationId)
                .map(this::addOldBasketItems)
                .doOnNext(this::passToBasketStream);
    }

    /**
     * Same merge as postBasketItem, for an item that already exists.
     */
    public Observable<Basket> putBasketItem(BasketItem item) {
        return networkApi.putBasketItem(item, organizationId)
                .map(this::addOldBasketItems)
                .doOnNext(this::passToBasketStream);
    }

    public Observable<Basket> deleteBasketItem(String itemId) {
        // Emits null in place of a basket and leaves the cache and basketStream unchanged.
        return networkApi.deleteBasketItem(itemId, organizationId).map(o -> null);
    }

    /**
     * Обновить корзину
     */
    public Observable<Basket> putBasket(Basket basket) {
        Basket cachedBasket = baskets.get(organizationId);
        // The argument is only the request body and the id comes from the cached basket, so
        // callers can pass a new Basket holding just an address, as postAddress does.
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            return networkApi.putBasket(cachedBasket.getId(), basket, organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }

    /**
     * Завершить конструктор доставки
     */
    public Observable<Basket> putDeliveryConstructor() {
        // Sends deliveryConstructor, whose id selectBasket or repeatOrder set. Before either has
        // run it is null and the call completes empty.
        if (deliveryConstructor != null && deliveryConstructor.getId() != null && !deliveryConstructor.getId().isEmpty()) {
            return networkApi.putBasket(deliveryConstructor.getId(), deliveryConstructor, organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }

    public Observable<Basket> putCurrentBasket() {
        Basket cachedBasket = baskets.get(organizationId);
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            // Sends the cached basket object itself, so changes made to it through getBasket or
            // requireBasket are what the server receives.
            return networkApi.putBasket(cachedBasket.getId(), cachedBasket, organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }

    public Observable<Basket> postGeocode() {
        Basket cachedBasket = baskets.get(organizationId);
        // Only the cached id is sent; the response gets the cached items, and errors are not
        // printed here.
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            return networkApi.postGeocode(cachedBasket.getId(), organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream);
        }
        return Observable.empty();
    }

    public Observable<Basket> postReverseGeocode() {
        Basket cachedBasket = baskets.get(organizationId);
        // Same flow as postGeocode, through the reverse geocode request.
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            return networkApi.postReverseGeocode(cachedBasket.getId(), organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream);
        }
        return Observable.empty();
    }
    //endregion

    //region EXTENSION

    public Observable<Basket> postAddressLatLng(double lat, double lon) {
        // Builds a basket holding only an address with coordinates and sends it through putBasket,
        // so it completes empty when no basket is cached.
        Basket basket = new Basket();
        BasketAddress address = new BasketAddress();
        address.setLat(lat);
        address.setLon(lon);
        basket.setBasketAddress(address);
        return putBasket(basket);
    }

    /**
     * Метод вне логики конструктора доставки
     */
    public Observable<Basket> postAddress(PlaceParcelable place) {
        // Address "Main street 1" and name "Cafe" give "Main street 1, Cafe"; a null part is
        // written as null.
        String address = String.format("%s, %s", place.getAddress(), place.getName());

        Basket basket = new Basket();
        BasketAddress ba = new BasketAddress();
        ba.setAddress(address);
        ba.setLat(place.getPoint().getLatitude());
        ba.setLon(place.getPoint().getLongitude());
        basket.setBasketAddress(ba);
        return putBasket(basket);
    }

    /**
     * Метод вне логики конструктора доставки
     */
    public Observable<Basket> postAddress(DeliveryAddress address) {
        // Copies the address fields and coordinates into a fresh basket address; putBasket
        // supplies the basket id.
        String fullAddress = address.getFullAddress();
        String apartment = address.getApartment();
        String floor = address.getFloor();
        String staircase = address.getStaircase();
        Basket basket = new Basket();
        BasketAddress ba = new BasketAddress();
        ba.setAddress(fullAddress);
        ba.setApartment(apartment);
        ba.setFloor(floor);
        ba.setStaircase(staircase);
        ba.setLat(address.getLat());
        ba.setLon(address.getLon());
        basket.setBasketAddress(ba);
        return putBasket(basket);
    }

    public Observable<FunctionResult> saveAddressLatLng(double latitude, double longitude) {
        // Only stored, nothing is sent here. selectBasket attaches these coordinates when it
        // creates a new server basket, not when it finds one in the cache. The result is always
        // success.
        this.latitude = latitude;
        this.longitude = longitude;
        return Observable.just(FunctionResult.success(true));
    }

    public Observable<Order> confirmBasket() {
        Basket cachedBasket = baskets.get(organizationId);
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            // observeOn moves the save onto the main thread before the order is written through
            // RealmManager. The confirmed order is emitted, and the basket cache and basketStream
            // are not touched.
            return networkApi.postConfirmBasket(cachedBasket.getId(), organizationId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(order -> RealmManager.get().saveOrUpdateOrder(order));
        }
        return Observable.empty();
    }

    public Observable<BasketWithMeta> putPromoCode(String promo) {
        Basket cachedBasket = baskets.get(organizationId);
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            // The meta goes to metaStream before the basket is cached and emitted, so meta
            // subscribers react before basket subscribers.
            return networkApi.putPromoCode(cachedBasket.getId(), promo, organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToMetaStream)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }


    public Observable<Basket> deletePromoCode() {
        Basket cachedBasket = baskets.get(organizationId);
        if (cachedBasket != null && cachedBasket.getId() != null && !cachedBasket.getId().isEmpty()) {
            return networkApi.deletePromoCode(cachedBasket.getId(), organizationId)
                    .map(this::setOldBasketItems)
                    .doOnNext(this::passToBasketStream)
                    .doOnError(Throwable::printStackTrace);
        }
        return Observable.empty();
    }

    public Observable<Basket> putPromoSelectDish(Long promoId, String productId, Long dishId) {
        // No cached-basket guard: the request carries only the promo, product and dish ids and the
        // organization. setOldBasketItems still needs a cached basket for the response.
        return networkApi.putPromoSelectDish(promoId, productId, dishId, organizationId)
                .map(this::setOldBasketItems)
                .doOnNext(this::passToBasketStream)
                .doOnError(Throwable::printStackTrace);
    }

    public Observable<Basket> putPromoDelay(Long promoId, boolean delay) {
        // Same flow as putPromoSelectDish, for the delay flag of a promo.
        return networkApi.putPromoDelay(promoId, delay, organizationId)
                .map(this::setOldBasketItems)
                .doOnNext(this::passToBasketStream)
                .doOnError(Throwable::printStackTrace);
    }

    private void passToBasketStream(Basket basket) {
        // The basket is cached before it is emitted, so a subscriber calling getBasket from onNext
        // gets this basket.
        baskets.put(organizationId, basket);
        basketStream.onNext(basket);

        /**
         * Если способ оплаты пользователя не поддерживается корзиной,
         * выбираем первый поддерживаемый
         */
        User user = UserStore.get().getUser();
        // If the user's payment method is missing from the supported list, the first supported one
        // is set. For example, method "card" with supported ["cash"] becomes "cash", and an empty
        // list sets null.
        if (user != null) {
            List<String> supportedMethods = basket.getSupportPaymentMethods();
            if (!supportedMethods.contains(user.getPaymentMethod())) {
                String firstSupportedMethod = supportedMethods.size() > 0 ? supportedMethods.get(0) : null;
                UserStore.get().setPaymentType(firstSupportedMethod);
            }
        }
    }

    /**
     * Same caching, emission and payment check as the Basket overload, on the basket inside the
     * wrapper; the meta goes through passToMetaStream.
     */
    private void passToBasketStream(BasketWithMeta basketWithMeta) {
        Basket basket = basketWithMeta.getBasket();
        baskets.put(organizationId, basket);
        basketStream.onNext(basket);

        User user = UserStore.get().getUser();
        if (user != null) {
            List<String> supportedMethods = basket.getSupportPaymentMethods();
            if (!supportedMethods.contains(user.getPaymentMethod())) {
                String firstSupportedMethod = supportedMethods.size() > 0 ? supportedMethods.get(0) : null;
                UserStore.get().setPaymentType(firstSupportedMethod);
            }
        }
    }

    private void passToMetaStream(BasketWithMeta basketWithMeta) {
        metaStream.onNext(basketWithMeta.getMeta());
    }
    //endregion

    //region UTIL

    private Basket setOldBasketItems(Basket basket) {
        // The stored basket keeps the cached item list whatever items the response carried; a
        // basket must already be cached for the current organization.
        Basket oldBasket = baskets.get(organizationId);
        basket.setItems(oldBasket.getItems());
        return basket;
    }

    private BasketWithMeta setOldBasketItems(BasketWithMeta basketWithMeta) {
        // Same as the Basket overload, on the inner basket; the wrapper is returned so its meta
        // stays available to the next steps.
        Basket oldBasket = baskets.get(organizationId);
        Basket basket = basketWithMeta.getBasket();
        basket.setItems(oldBasket.getItems());
        return basketWithMeta;

    }

    /**
     * Precondition: the response has at least one item, and a basket is cached. The cached item
     * with the same id is replaced by the response item, or the response item is added when no
     * cached item has its id.
     */
    private Basket addOldBasketItems(Basket mapBasket) {
        Basket oldBasket = baskets.get(organizationId);
        BasketItem mapItem = mapBasket.getItems().get(0);
        mapBasket.setItems(oldBasket.getItems());
        // For example, cached [a, b] with a response item b2 carrying b's id gives [a, b2], and a
        // response item c with a new id gives [a, b, c].
        for (int i = 0; i < mapBasket.getItems().size(); i++) {
            BasketItem oi = mapBasket.getItems().get(i);
            if (oi.getId().equals(mapItem.getId())) {
                mapBasket.getItems().set(i, mapItem);
                break;
            }
        }
        // contains uses equals, so after a replacement the item is found and not added a second
        // time.
        if (!mapBasket.getItems().contains(mapItem)) mapBasket.getItems().add(mapItem);
        return mapBasket;
    }
    //endregion
}
