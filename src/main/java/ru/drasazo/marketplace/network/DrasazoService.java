package ru.drasazo.marketplace.network;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths are relative to the base URL host(), which ends in a slash.
 */
public interface DrasazoService {

    @GET("payload.json")
    Observable<JsonObject> getPayload();

    @POST("events.json")
    Observable<JsonObject> post(@Query("event") String event);
}
