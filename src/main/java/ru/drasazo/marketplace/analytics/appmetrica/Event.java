/*
 * Reports user actions in the app to AppMetrica, one event per interface method, and writes a
 * debug log line after each report. Every method sends an event name taken from the
 * AnalyticsProvider constants. categoryOpened, dishOpened, dishAddedToCart and dishRemovedFromCart
 * also pass a one-entry map under the key "name". dishOpened is the only method that reads other
 * state: it looks the dish up in DishStore through getDish before reporting. The class keeps no
 * instance state, so calls may come in any order and a new instance can be made for each call.
 */
package ru.drasazo.marketplace.analytics.appmetrica;

import android.util.Log;

import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.model.Dish;

class Event implements AnalyticsProvider.IEvent {
    /**
     * Resolves to "Event", so each message reads like "Event.categoryOpened: success". The
     * Facebook class of the same simple name gives the same prefix, so only the tag from
     * AppMetricaAnalytics tells the two apart in the log.
     */
    final static String TAG = Event.class.getSimpleName();

    @Override
    public void appLaunched() {
        // Events without parameters use the name-only overload of reportEvent.
        YandexMetrica.reportEvent(AnalyticsProvider.APP_LAUNCHED);
        // The log line follows the report call, so it is written only when reportEvent returns
        // without throwing.
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "appLaunched"));
    }

    @Override
    public void categoryOpened(String categoryName) {
        // A fresh map is built per call, so no parameter leaks from one event into the next.
        Map<String, Object> params = new HashMap<>();
        // HashMap accepts null values, so a null category name is put into the map as it is.
        params.put("name", categoryName);
        YandexMetrica.reportEvent(AnalyticsProvider.CATEGORY_OPENED, params);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "categoryOpened"));
    }

    @Override
    public void dishOpened(Long dishId) {
        // Only the dish's name is reported, not its id. DishStore is queried at the moment of the
        // call, so the name is whatever the store holds then; a dish it does not hold is not
        // reported.
        Dish dish = getDish(dishId);
        // Returning here skips both the report and the success log line.
        if (dish == null) return;

        Map<String, Object> params = new HashMap<>();
        params.put("name", dish.getName());
        YandexMetrica.reportEvent(AnalyticsProvider.DISH_OPENED, params);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "dishOpened"));
    }

    @Override
    public void dishAddedToCart(String dishName) {
        // Uses the same "name" key as categoryOpened and dishOpened, so every parameterised event
        // carries its label under one key.
        Map<String, Object> params = new HashMap<>();
        params.put("name", dishName);
        YandexMetrica.reportEvent(AnalyticsProvider.DISH_ADDED_TO_CART, params);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "dishAddedToCart"));
    }

    @Override
    public void dishRemovedFromCart(String dishName) {
        // Removal is reported with the same shape as addition: only the dish name, no id or
        // quantity.
        Map<String, Object> params = new HashMap<>();
        params.put("name", dishName);
        YandexMetrica.reportEvent(AnalyticsProvider.DISH_REMOVED_FROM_CART, params);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "dishRemovedFromCart"));
    }

    @Override
    public void profileOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.PROFILE_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "profileOpened"));
    }

    @Override
    public void userRegistrationStarted() {
        YandexMetrica.reportEvent(AnalyticsProvider.USER_REGISTRATION_STARTED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "userRegistrationStarted"));
    }

    @Override
    public void userRegistrationFinished() {
        YandexMetrica.reportEvent(AnalyticsProvider.USER_REGISTRATION_FINISHED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "userRegistrationFinished"));
    }

    @Override
    public void restaurantsListOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.RESTAURANTS_LIST_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "restaurantsListOpened"));
    }

    @Override
    public void restaurantOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.RESTAURANT_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "restaurantOpened"));
    }

    @Override
    public void orderHistoryOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.ORDER_HISTORY_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "orderHistoryOpened"));
    }

    @Override
    public void orderOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.ORDER_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "orderOpened"));
    }

    @Override
    public void cartOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.CART_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "cartOpened"));
    }

    @Override
    public void userFilledDeliveryInfo() {
        YandexMetrica.reportEvent(AnalyticsProvider.USER_FILLED_DELIVERY_INFO);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "userFilledDeliveryInfo"));
    }

    @Override
    public void userFilledTimeInfo() {
        YandexMetrica.reportEvent(AnalyticsProvider.USER_FILLED_TIME_INFO);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "userFilledTimeInfo"));
    }

    @Override
    public void orderSubmitted() {
        // Like the other order and payment events, this carries no amount or order data, only the
        // event name.
        YandexMetrica.reportEvent(AnalyticsProvider.ORDER_SUBMITTED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "orderSubmitted"));
    }

    @Override
    public void orderPlaced() {
        YandexMetrica.reportEvent(AnalyticsProvider.ORDER_PLACED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "orderPlaced"));
    }

    @Override
    public void paymentOpened() {
        YandexMetrica.reportEvent(AnalyticsProvider.PAYMENT_OPENED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "paymentOpened"));
    }

    @Override
    public void paymentClosed() {
        YandexMetrica.reportEvent(AnalyticsProvider.PAYMENT_CLOSED);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "paymentClosed"));
    }

    @Override
    public void orderPaid() {
        YandexMetrica.reportEvent(AnalyticsProvider.ORDER_PAID);
        Log.d(AppMetricaAnalytics.APPMETRICA_TAG, String.format("%s.%s: success", TAG, "orderPaid"));
    }

    /**
     * Used only by dishOpened. It reads DishStore at call time and hands back whatever the store
     * returns, null included.
     */
    private static Dish getDish(Long id) {
        return DishStore.getById(id);
    }
}
