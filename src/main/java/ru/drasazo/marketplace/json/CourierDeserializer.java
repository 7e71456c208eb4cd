/*
 * Reads a Courier in two passes. A separate Gson fills the flat fields from underscore-style keys
 * and skips whatever RealmExclusionStrategy excludes. Then "photo"."large", when present, is
 * copied into photoUrl.
 */
package ru.drasazo.marketplace.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.drasazo.marketplace.model.Courier;
import ru.drasazo.marketplace.util.RealmExclusionStrategy;

/**
 * Reads a Courier with its own Gson, then takes the photo URL from "photo": {"large": ...} when
 * the courier has one.
 */
public class CourierDeserializer implements JsonDeserializer<Courier> {
    @Override
    public Courier deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // This Gson is built on each call because deserializing through the context would re-enter
        // this class if it is registered for Courier.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.setExclusionStrategies(new RealmExclusionStrategy());

        Gson gson = gsonBuilder.create();
        Courier courier = gson.fromJson(json, Courier.class);

        JsonElement jsonPhoto = json.getAsJsonObject().get("photo");
        // Only an object under "photo" is inspected. A missing, null or non-object value, or a
        // null "large", leaves photoUrl untouched.
        if (jsonPhoto != null && jsonPhoto.isJsonObject()) {
            JsonElement large = ((JsonObject) jsonPhoto).get("large");
            if (large != null && !large.isJsonNull()) {
                courier.setPhotoUrl(large.getAsString());
            }
        }

        return courier;
    }
}
