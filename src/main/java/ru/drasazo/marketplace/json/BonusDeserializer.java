/*
 * Picks the concrete Bonus subtype from the keys of a promo bonus's JSON object, then passes the
 * same JSON back to the Gson context to read as that subtype.
 */
package ru.drasazo.marketplace.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.DiscountBonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.FreeDishBonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonus;

/**
 * Reads a promo bonus as the subtype its keys show: "choices" gives a SelectBonus, "fixed" a
 * DiscountBonus, anything else a FreeDishBonus.
 */
public class BonusDeserializer implements JsonDeserializer<Bonus> {
    @Override
    public Bonus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsJsonObject throws when the bonus is not a JSON object, for example an array
        // or a JSON null.
        JsonObject jsonObject = json.getAsJsonObject();
        // The order of the checks matters: an object with both "choices" and "fixed" becomes a
        // SelectBonus.
        if (jsonObject.has("choices")) {
            return context.deserialize(json, SelectBonus.class);
        }
        if (jsonObject.has("fixed")) {
            return context.deserialize(json, DiscountBonus.class);
        }
        return context.deserialize(json, FreeDishBonus.class);
    }
}
