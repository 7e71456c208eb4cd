/*
 * Reads a Category in two passes. First a fresh Gson maps the plain fields, using the
 * lower-case-with-underscores naming policy and the RealmExclusionStrategy. Then the nested
 * "photo" object is read by hand to get the large image URL.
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

import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.util.RealmExclusionStrategy;

/**
 * Reads a Category with its own Gson, then takes the photo URL from "photo": {"large": ...} when
 * the category has one.
 */
public class CategoryDeserializer implements JsonDeserializer<Category> {
    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson is built on each call instead of using the context, because the context would
        // route back into this deserializer if it is registered for Category.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.setExclusionStrategies(new RealmExclusionStrategy());

        Gson gson = gsonBuilder.create();
        Category category = gson.fromJson(json, Category.class);

        JsonElement jsonPhoto = json.getAsJsonObject().get("photo");
        // If "photo" is absent, a JSON null or a plain string, or if its "large" is null, the URL
        // stays as the first pass left it.
        if (jsonPhoto != null && jsonPhoto.isJsonObject()) {
            JsonElement large = ((JsonObject) jsonPhoto).get("large");
            if (large != null && !large.isJsonNull()) {
                category.setPhotoUrl(large.getAsString());
            }
        }

        return category;
    }
}
