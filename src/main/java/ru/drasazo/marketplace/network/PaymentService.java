/*
 * Fetches a payment's current state as raw JSON, with the secure id placed into the request path.
 */
package ru.drasazo.marketplace.network;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface PaymentService {

    @GET("payments/{secure_id}.json")
    Observable<JsonObject> getPayment(@Path("secure_id") String secureId);
}
