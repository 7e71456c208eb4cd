/*
 * Declares the basket, order, promo and payment HTTP calls as a Retrofit interface. Each call
 * returns an RxJava Observable. Most responses come back as raw Gson JsonObject trees for callers
 * to pick apart; only initPayment is turned into a typed PaymentInfo. Every path starts with a
 * slash, so Retrofit resolves it against the host root and drops any path on the base URL.
 */
package ru.drasazo.marketplace.network;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.drasazo.marketplace.model.payment.PaymentInfo;

import rx.Observable;

public interface OrganizationService {

    @GET("/basket/baskets/{id}.json")
    Observable<JsonObject> getBasket(@Path("id") String id);

    @GET("/basket/orders.json")
    Observable<JsonObject> getOrders();

    /**
     * Sends the same request as getOrders; only the method name differs.
     */
    @GET("/basket/orders.json")
    Observable<JsonObject> getOrder();

    /**
     * The order id goes into the path as a Long; Retrofit rejects a null path value.
     */
    @POST("/basket/orders/{id}/init_payment.json")
    Observable<PaymentInfo> initPayment(@Path("id") Long orderId);

    @POST("/basket/baskets/{id}/geocode.json")
    Observable<JsonObject> postGeocode(@Path("id") String id);

    @POST("/basket/baskets/{id}/reverse_geocode.json")
    Observable<JsonObject> postReverseGeocode(@Path("id") String id);

    /**
     * The source query is fixed in the URL, so each new basket is tagged the same way.
     */
    @POST("/basket/baskets.json?source=mobile_application_android")
    Observable<JsonObject> createBasket();

    /**
     * from_order_id is appended after the fixed source parameter. For example, 42 gives
     * /basket/baskets.json?source=mobile_application_android&from_order_id=42.
     */
    @POST("/basket/baskets.json?source=mobile_application_android")
    Observable<JsonObject> createBasket(@Query("from_order_id") long fromOrderId);

    /**
     * The JsonObject body is serialized by the converter set up on the Retrofit instance.
     */
    @POST("/basket/basket_items.json")
    Observable<JsonObject> postBasketItem(@Body JsonObject data);

    @POST("/basket/baskets/{id}/order.json")
    Observable<JsonObject> postConfirmBasket(@Path("id") String id);

    @PUT("/basket/baskets/{id}.json")
    Observable<JsonObject> putBasket(@Path("id") String id, @Body JsonObject data);

    @DELETE("/basket/baskets/{id}/promo_code.json")
    Observable<JsonObject> deletePromoCode(@Path("id") String id);

    /**
     * The promo code goes in a query parameter, not the body; for example, a code "ABC" gives
     * promo_code.json?code=ABC.
     */
    @PUT("/basket/baskets/{id}/promo_code.json")
    Observable<JsonObject> putPromoCode(@Path("id") String id, @Query("code") String promoCode);

    /**
     * The boolean is sent as the text true or false.
     */
    @PUT("/basket/promos/{id}/delay.json")
    Observable<JsonObject> putPromoDelay(@Path("id") Long promoId, @Query("delay") boolean delay);

    @PUT("/basket/promos/{promoId}/select_dish.json")
    Observable<JsonObject> putPromoSelectDish(@Path("promoId") Long promoId, @Query("bonus_id") String bonusId, @Query("dish_id") Long dishId);

    /**
     * Shares its path with deleteBasketItem; only the HTTP method decides whether the item is
     * updated or removed.
     */
    @PUT("/basket/basket_items/{id}.json")
    Observable<JsonObject> putBasketItem(@Path("id") String id, @Body JsonObject data);

    @DELETE("/basket/basket_items/{id}.json")
    Observable<JsonObject> deleteBasketItem(@Path("id") String id);
}
