/*
 * Logs user actions in the app as Facebook app events, one custom event per interface method,
 * followed by a debug log line tagged with FacebookAnalytics.FACEBOOK_TAG. Each method builds its
 * own AppEventsLogger from the application context, so nothing is kept between calls and the class
 * holds no instance state. Event names come from the AnalyticsProvider constants. The methods that
 * name a category or dish also send a Bundle with one string under "name". dishOpened alone reads
 * other state, asking DishStore for the dish through getDish.
 */
package ru.drasazo.marketplace.analytics.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.model.Dish;

class Event implements AnalyticsProvider.IEvent {
    /**
     * Resolves to "Event", the same simple name as the AppMetrica class; the FACEBOOK_TAG log tag
     * is what tells the two apart.
     */
    final static String TAG = Event.class.getSimpleName();

    @Override
    public void appLaunched() {
        // newLogger is called on every event, and the logger is dropped when the method returns.
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // Events without parameters use the name-only overload of logEvent.
        logger.logEvent(AnalyticsProvider.APP_LAUNCHED);
        // Written only after logEvent returns without throwing, so the message is of the form
        // "Event.appLaunched: success".
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "appLaunched"));
    }

    @Override
    public void categoryOpened(String categoryName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // A fresh Bundle is built per call; the category name is its only entry.
        Bundle params = new Bundle();
        params.putString("name", categoryName);
        logger.logEvent(AnalyticsProvider.CATEGORY_OPENED, params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "categoryOpened"));
    }

    @Override
    public void dishOpened(Long dishId) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // Only the dish name is sent, not the id. The logger is created before the lookup; a dish
        // that the store does not hold is not sent. The price-bearing view of the same dish goes
        // through ECommerce.viewedContent instead.
        Dish dish = getDish(dishId);
        // Returning here skips logEvent and the success log line.
        if (dish == null) return;

        Bundle params = new Bundle();
        params.putString("name", dish.getName());
        logger.logEvent(AnalyticsProvider.DISH_OPENED, params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "dishOpened"));
    }

    @Override
    public void dishAddedToCart(String dishName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // Only the name goes out here. The price-bearing standard add-to-cart event is sent
        // through FacebookAnalytics.addedToCart and ECommerce instead, and one does not trigger
        // the other.
        Bundle params = new Bundle();
        params.putString("name", dishName);
        logger.logEvent(AnalyticsProvider.DISH_ADDED_TO_CART, params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "dishAddedToCart"));
    }

    @Override
    public void dishRemovedFromCart(String dishName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // Removal carries the same single "name" entry as addition, with no id or quantity.
        Bundle params = new Bundle();
        params.putString("name", dishName);
        logger.logEvent(AnalyticsProvider.DISH_REMOVED_FROM_CART, params);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "dishRemovedFromCart"));
    }

    @Override
    public void profileOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.PROFILE_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "profileOpened"));
    }

    @Override
    public void userRegistrationStarted() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.USER_REGISTRATION_STARTED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "userRegistrationStarted"));
    }

    @Override
    public void userRegistrationFinished() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.USER_REGISTRATION_FINISHED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "userRegistrationFinished"));
    }

    @Override
    public void restaurantsListOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.RESTAURANTS_LIST_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "restaurantsListOpened"));
    }

    @Override
    public void restaurantOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.RESTAURANT_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "restaurantOpened"));
    }

    @Override
    public void orderHistoryOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.ORDER_HISTORY_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "orderHistoryOpened"));
    }

    @Override
    public void orderOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.ORDER_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "orderOpened"));
    }

    @Override
    public void cartOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.CART_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "cartOpened"));
    }

    @Override
    public void userFilledDeliveryInfo() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.USER_FILLED_DELIVERY_INFO);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "userFilledDeliveryInfo"));
    }

    @Override
    public void userFilledTimeInfo() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.USER_FILLED_TIME_INFO);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "userFilledTimeInfo"));
    }

    @Override
    public void orderSubmitted() {
        // The order and payment events from here down send only their names. The order total is
        // logged only by ECommerce.purchase.
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.ORDER_SUBMITTED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "orderSubmitted"));
    }

    @Override
    public void orderPlaced() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.ORDER_PLACED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "orderPlaced"));
    }

    @Override
    public void paymentOpened() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.PAYMENT_OPENED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "paymentOpened"));
    }

    @Override
    public void paymentClosed() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        logger.logEvent(AnalyticsProvider.PAYMENT_CLOSED);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "paymentClosed"));
    }

    @Override
    public void orderPaid() {
        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());
        // No amount is attached; a paid order reaches Facebook with its value only if purchase is
        // also called.
        logger.logEvent(AnalyticsProvider.ORDER_PAID);
        Log.d(FacebookAnalytics.FACEBOOK_TAG, String.format("%s.%s: success", TAG, "orderPaid"));
    }

    /**
     * Used only by dishOpened. It reads DishStore at call time and returns whatever the store
     * gives, null included.
     */
    private static Dish getDish(Long id) {
        return DishStore.getById(id);
    }
}
