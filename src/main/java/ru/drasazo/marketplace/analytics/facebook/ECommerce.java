/*
 * Sends Facebook's standard e-commerce events for a dish view, an add to cart and a purchase, each
 * through a new AppEventsLogger bound to the application context. Dish events first build a Bundle
 * with getDishParams, which reads the organization's currency from OrganizationStore and, for a
 * view, the dish from DishStore. When any of these is missing it returns null and the caller sends
 * nothing. The price travels in that Bundle under PRICE_PARAM.
 */
package ru.drasazo.marketplace.analytics.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Currency;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.BasketItem;

class ECommerce {
    final static String TAG = ECommerce.class.getSimpleName();

    static void viewedContent(Long dishId) {
        Bundle params = getDishParams(dishId);
        if (params == null)
            return;
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // The value argument is read back from the bundle, so it is the parsed dish price, or 0
        // when parsing failed. The bundle itself is sent too, price_param included.
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
                params.getDouble(PRICE_PARAM), params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "viewedContent"));
    }

    static void addedToCart(BasketItem dish) {
        Bundle params = getDishParams(dish);
        if (params == null)
            return;
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // The value is taken from the item directly, and the bundle carries the same number under
        // PRICE_PARAM.
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, dish.getItemPrice(), params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "addedToCart"));
    }

    static void removedFromCart(BasketItem dish) {
        // Unsupported
    }

    static void purchase(Order order) {
        Currency c = getCurrency();
        if (c == null)
            return;
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // java.util.Currency.getInstance needs an ISO 4217 code; any other code makes it throw
        // IllegalArgumentException, which is not caught here.
        logger.logPurchase(BigDecimal.valueOf(order.getFinalSum()),
                java.util.Currency.getInstance(c.getCode()));
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "purchase"));
    }

    /**
     * Bundle key written by both getDishParams overloads and read back by viewedContent.
     */
    static String PRICE_PARAM = "price_param";

    private static Bundle getDishParams(BasketItem dish) {
        Organization org = OrganizationStore.get().getOrganization();
        if (org == null) return null;
        Currency c = org.getCurrency();
        if (c == null) return null;

        String content = getDishContent(dish);
        String currency = c.getCode();
        Bundle params = new Bundle();
        double parValueSum = 0;
        try {
            parValueSum = dish.getItemPrice();
        }catch (NumberFormatException e){
        }

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(dish.getDishId()));
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putDouble(PRICE_PARAM, parValueSum);
        return params;
    }


    private static Bundle getDishParams(Long dishId) {
        Organization org = OrganizationStore.get().getOrganization();
        if (org == null) return null;

        // The organization is checked first, so without one DishStore is never queried.
        Dish dish = DishStore.getById(dishId);
        Currency c = org.getCurrency();
        if (dish == null || c == null)
            return null;

        String content = getDishContent(dish);
        String currency = c.getCode();
        Bundle params = new Bundle();
        double parValueSum = 0;
        try {
            // A price string that Double.parseDouble rejects, such as "12,50", leaves the value at
            // 0 and the event is still sent; "12.50" gives 12.5.
            parValueSum = Double.parseDouble(dish.getPrice());
        }catch (NumberFormatException e){
        }

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, dishId.toString());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putDouble(PRICE_PARAM, parValueSum);
        return params;
    }

    private static String getDishContent(Dish dish) {
        JsonObject contentjson = new JsonObject();
        contentjson.addProperty("name", dish.getName());
        // Quantity is always 1 here; a dish named Soup gives {"name":"Soup","quantity":1}.
        contentjson.addProperty("quantity", 1);
        return contentjson.toString();
    }

    private static String getDishContent(BasketItem dish) {
        JsonObject contentjson = new JsonObject();
        contentjson.addProperty("name", dish.getName());
        contentjson.addProperty("quantity", 1);
        return contentjson.toString();
    }

    private static Currency getCurrency() {
        // Returns null both when there is no organization and when it has no currency, and
        // purchase treats either case the same way.
        Organization o = OrganizationStore.get().getOrganization();
        if (o == null) return null;
        return o.getCurrency();
    }
}
