/*
 * Declares the client cabinet requests as Retrofit endpoints that return RxJava Observables.
 * createSession takes a phone number, and checkCode then sends a code with a token. Every call
 * except createSession carries a token query parameter.
 */
package ru.drasazo.marketplace.network;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The client cabinet. Arguments are declared in the order the callers pass their values.
 */
public interface RegistrationService {

    @POST("client_cabinet/sessions.json")
    Observable<JsonObject> createSession(@Query("phone") String phone);

    @POST("client_cabinet/sessions/confirm.json")
    Observable<JsonObject> checkCode(@Query("code") String code, @Query("token") String token);

    /**
     * Values go as URL query parameters, and Retrofit leaves out any query whose value is null.
     */
    @GET("client_cabinet/client.json")
    Observable<JsonObject> getUser(@Query("token") String token);

    @PUT("client_cabinet/client.json")
    Observable<JsonObject> setName(@Query("name") String name, @Query("token") String token);

    /**
     * The card's type, last four digits, cryptogram and holder name are all sent as query
     * parameters, not in a body.
     */
    @POST("client_cabinet/payment_options.json")
    Observable<JsonObject> setPayment(@Query("token") String token, @Query("card_type") String cardType,
                                      @Query("card_last4") String cardLast4, @Query("cryptogram") String cryptogram,
                                      @Query("holder_name") String holderName);

    /**
     * id is the saved card's id, which is put into the path. setDefaultPayment names its card the
     * same way.
     */
    @DELETE("client_cabinet/payment_options/{id}.json")
    Observable<JsonObject> deletePayment(@Path("id") long id, @Query("token") String token);

    @PUT("client_cabinet/payment_options/{id}/default.json")
    Observable<JsonObject> setDefaultPayment(@Path("id") long id, @Query("token") String token);

    @GET("client_cabinet/payment_options.json")
    Observable<JsonObject> getPayments(@Query("token") String token);

    /**
     * Returns the raw body instead of a JsonObject, so the caller parses the log itself.
     */
    @GET("client_cabinet/bonus_log.json")
    Observable<ResponseBody> getBonusLog(@Query("token") String token);
}
