/*
 * Turns a Basket into the JSON object sent for an order, writing almost every field under a
 * snake_case key it spells out itself. Only the nested address is serialized by reflection,
 * through a separate Gson. That Gson maps camelCase field names to lower_case_with_underscores.
 * The push token is not stored on the Basket; it is looked up at the moment of serialization.
 */
package ru.drasazo.marketplace.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.fcm.FcmMessagingService;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAddress;
import ru.drasazo.marketplace.network.NetworkApi;

public class BasketSerializer implements JsonSerializer<Basket> {

    @Override
    public JsonElement serialize(Basket src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // A new Gson is built on every call and is used only for the address, so a field such as
        // streetName would be written as street_name.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        JsonElement jsonBaskedAddress = gson.toJsonTree(src.getBasketAddress(), BasketAddress.class);
        jsonObject.add("basket_address", jsonBaskedAddress);
        jsonObject.addProperty("change", src.getChange());
        jsonObject.addProperty("comment", src.getComment());
        jsonObject.addProperty("contact_email", src.getEmail());
        // Null or non-positive counts are sent as boolean false rather than a number, so "cutlery"
        // holds either a positive count or false; for example 0 gives false and 3 gives 3.
        if (src.getCutlery() != null && src.getCutlery() > 0) {
            jsonObject.addProperty("cutlery", src.getCutlery());
        } else {
            jsonObject.addProperty("cutlery", false);
        }
        jsonObject.addProperty("contact_name", src.getContactName());
        jsonObject.addProperty("contact_phone", src.getContactPhone());
        jsonObject.addProperty("delivery_asap", src.isDeliveryAsap());
        Date deliveryAt = src.getDeliveryAt();
        // With no delivery time the key is left out entirely. Otherwise it is formatted with
        // NetworkApi's ISO 8601 pattern in the device's default time zone.
        if (deliveryAt != null) {
            jsonObject.addProperty("delivery_at", new SimpleDateFormat(NetworkApi.ISO8601_DATE_FORMAT).format(deliveryAt));
        }
        jsonObject.addProperty("delivery_zone_id", src.getDeliveryZoneId());
        jsonObject.addProperty("tos_accepted", src.getTosAgreement());
        jsonObject.addProperty("need_change", src.isNeedChange());
        jsonObject.addProperty("payment_method", src.getPaymentMethod());
        jsonObject.addProperty("takeaway", src.isTakeaway());
        jsonObject.addProperty("used_bonuses", src.getUsedBonuses());
        // The token is fetched through the application context on each serialization, not taken
        // from the Basket.
        jsonObject.addProperty("fcm_token", FcmMessagingService.getPushToken(MyApplication.getContext()));

        return jsonObject;
    }
}
