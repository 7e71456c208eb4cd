/*
 * Builds a Dish from server JSON by first letting a local snake_case Gson fill the model by
 * reflection, then correcting what reflection leaves wrong. It trims a trailing ".0" from the
 * price and copies photo.large into photoUrl. Each option's and option item's server id goes into
 * newId, while id and idx are replaced with positional keys built from the dish id. Every price
 * gets a random idx. Any failure during these corrections is rethrown as a JsonParseException.
 */
package ru.drasazo.marketplace.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.Random;

import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Option;
import ru.drasazo.marketplace.model.OptionItem;

public class DishDeserializer implements JsonDeserializer<Dish> {
    public static final String TAG = "DishDeserializer";
    @Override
    public Dish deserialize(final JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Skips only fields declared on RealmObject itself, and no whole class, so the Dish's own
        // fields are still filled.
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        Gson gson = gsonBuilder.create();
        Dish dish = gson.fromJson(json, Dish.class);
        // Фикс цены вида 345.0
        if (dish.getPrice() != null && dish.getPrice().endsWith(".0")) {
            dish.setPrice(dish.getPrice().substring(0, dish.getPrice().length() - 2));
        }

        try {
            // A missing photo object or "large" key raises an exception that ends in the
            // JsonParseException below. A JSON null for "large" only leaves photoUrl as Gson set
            // it.
            JsonObject jsonPhoto = json.getAsJsonObject().getAsJsonObject("photo");
            if (!jsonPhoto.get("large").isJsonNull()) {
                dish.setPhotoUrl(jsonPhoto.getAsJsonPrimitive("large").getAsString());
            }

            // When options is not an array, the dish is returned early, skipping both the id
            // rewriting and the price idx assignment.
            if (!json.getAsJsonObject().get("options").isJsonArray()) {
                return dish;
            }

            JsonArray jsonOptions = json.getAsJsonObject().getAsJsonArray("options");

            // Index i pairs each parsed Option with the JSON element at the same position, relying
            // on Gson having filled the list in array order.
            for (int i = 0; i < dish.getOptions().size(); i++) {
                Option option = dish.getOptions().get(i);

                JsonObject jsonObject = gson.fromJson(jsonOptions.get(i), JsonObject.class);

                JsonElement element = jsonObject.get("id");
                if (element != null) {
                    option.setNewId(element.getAsString());
                }

                // Dish id and option index are joined with no separator, so dish 12, option 3
                // gives "123".
                option.setId(String.format("%d%d", dish.getId(), i));
                option.setIdx(String.format("%d%d", dish.getId(), i));

                for (int j = 0; j < option.getItems().size(); j++) {
                    OptionItem item = option.getItems().get(j);

                    // When the items array is absent or empty, the current item keeps its ids and
                    // the loop moves on.
                    JsonArray jsonOptionItems = (JsonArray) jsonObject.get("items");

                    if (jsonOptionItems == null || jsonOptionItems.size() <= 0) {
                        continue;
                    }

                    element = ((JsonObject) jsonOptionItems.get(j)).get("id");
                    if (element != null) {
                        item.setNewId(element.getAsString());
                    }

                    // The item index is appended to the option id, so option "123", item 0 gives
                    // "1230".
                    item.setId(String.format("%s%d", option.getId(), j));
                    item.setIdx(String.format("%s%d", option.getId(), j));
                }
            }

            // A new random long is drawn on every deserialization, so the same price gets a
            // different idx each time it is loaded.
            for (int i = 0; i < dish.getPrices().size(); i++) {
                dish.getPrices().get(i).setIdx(new Random().nextLong());
            }
        } catch (Exception e) {
            // Only the caught exception's message is carried into the new exception.
            throw new JsonParseException("Dish deserialization error:" + e.getMessage());
        }

        return dish;
    }
}
