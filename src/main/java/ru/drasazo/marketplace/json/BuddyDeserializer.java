/*
 * Builds a Buddy from "basket_id" and the "basket_item_ids" array, wrapping each id string in a
 * RealmString so the ids can sit in a RealmList.
 */
package ru.drasazo.marketplace.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmList;

import java.lang.reflect.Type;

import ru.drasazo.marketplace.model.Buddy;
import ru.drasazo.marketplace.util.RealmString;

/**
 * Reads a Buddy by hand, since Gson cannot turn the plain strings of "basket_item_ids" into
 * RealmString objects.
 */
public class BuddyDeserializer implements JsonDeserializer<Buddy> {
    @Override
    public Buddy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            RealmList<RealmString> basketItemIds = new RealmList<>();
            // A missing "basket_item_ids" makes getAsJsonArray return null, and the loop's
            // NullPointerException becomes the JsonParseException below.
            for (JsonElement element : jsonObject.getAsJsonArray("basket_item_ids")) {
                basketItemIds.add(new RealmString(element.getAsString()));
            }
            return new Buddy(jsonObject.get("basket_id").getAsString(), basketItemIds);
        } catch (Exception e) {
            // Any failure, such as a missing key or a value of the wrong type, is rethrown as one
            // JsonParseException that carries only the cause's message.
            throw new JsonParseException("Buddy deserialization error:" + e.getMessage());
        }
    }
}
