/*
 * Forwards every analytics call to each back end that MyApplication.getInitializedAnalytics()
 * returns, calling the method of the same name on each one in the order they come back. IAnalytics
 * joins the two contracts, so one back end handles both the typed e-commerce calls and the plain
 * screen and step events. The string constants are read from Android string resources when the
 * class is first initialized. That means MyApplication.getContext() must return a usable context
 * before any member of this class is first touched.
 */
package ru.drasazo.marketplace.analytics;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.basket.BasketItem;

public class AnalyticsProvider {
    /**
     * E-commerce contract: its methods take model objects (basket item, order) or a dish id, so an
     * implementation can build product, price and revenue data from them.
     */
    public interface IECommerce {
        void viewedContent(Long dishId);

        void addedToCart(BasketItem item);

        void removedFromCart(BasketItem item);

        void purchase(Order order);
    }

    /**
     * Step and screen events carrying either no data or a single id. Dish ids arrive as Long in
     * dishOpened but as String in the two cart methods, so callers convert the id to match.
     */
    public interface IEvent {
        void appLaunched();
        void categoryOpened(String categoryId);
        void dishOpened(Long dishId);
        void dishAddedToCart(String dishId);
        void dishRemovedFromCart(String dishId);
        void profileOpened();
        void userRegistrationStarted();
        void userRegistrationFinished();
        void restaurantsListOpened();
        void restaurantOpened();
        void orderHistoryOpened();
        void orderOpened();
        void cartOpened();
        void userFilledDeliveryInfo();
        void userFilledTimeInfo();
        void orderSubmitted();
        void orderPlaced();
        void paymentOpened();
        void paymentClosed();
        void orderPaid();
    }

    /**
     * The one type a back end implements. Each dispatch loop below iterates over this type, so a
     * back end has to cover every method of both contracts.
     */
    public interface IAnalytics extends IECommerce, IEvent
    {
    }

    /**
     * Every constant calls getString during static initialization. If getContext() returns null,
     * that initialization throws, and Java then refuses any later use of AnalyticsProvider in the
     * same process.
     */
    public static final String APP_LAUNCHED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_app_launched);
    public static final String CATEGORY_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_category_opened);
    public static final String DISH_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_dish_opened);
    public static final String DISH_ADDED_TO_CART =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_dish_added_to_cart);
    public static final String DISH_REMOVED_FROM_CART =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_dish_removed_from_cart);
    public static final String PROFILE_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_profile_opened);
    public static final String USER_REGISTRATION_STARTED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_user_registration_started);
    public static final String USER_REGISTRATION_FINISHED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_user_registration_finished);
    public static final String RESTAURANTS_LIST_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_restaurants_list_opened);
    public static final String RESTAURANT_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_restaurant_opened);
    public static final String ORDER_HISTORY_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_order_history_opened);
    public static final String ORDER_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_order_opened);
    public static final String CART_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_cart_opened);
    public static final String USER_FILLED_DELIVERY_INFO =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_user_filled_delivery_info);
    public static final String USER_FILLED_TIME_INFO =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_user_filled_time_info);
    public static final String ORDER_SUBMITTED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_order_submitted);
    public static final String ORDER_PLACED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_order_placed);
    public static final String PAYMENT_OPENED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_payment_opened);
    public static final String PAYMENT_CLOSED =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_payment_closed);
    public static final String ORDER_PAID =
            MyApplication.getContext().getResources().getString(R.string.analytics_event_order_paid);


    /**
     * getInitializedAnalytics() is called again on every dispatch, so each event goes to whatever
     * that call returns at that moment. An empty result sends nothing, and a null result makes the
     * for-each throw NullPointerException. If a back end throws, the loop stops and the back ends
     * after it miss that one event. For example, with back ends [A, B], an exception in A means B
     * never sees the call.
     */
    public static void viewedContent(Long dishId) {
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.viewedContent(dishId);
        }
    }

    /**
     * The basket item is passed on unchanged; each back end reads the dish id, name and price from
     * it.
     */
    public static void addedToCart(BasketItem item) {
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.addedToCart(item);
        }
    }

    /**
     * Same fan-out as addedToCart; the item passed here should describe the line being removed.
     */
    public static void removedFromCart(BasketItem item) {
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.removedFromCart(item);
        }
    }

    /**
     * The whole order is handed on, and each back end walks its items itself.
     */
    public static void purchase(Order order) {
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.purchase(order);
        }
    }


    /**
     * The event methods from here down repeat the same loop, passing their arguments through
     * unchanged.
     */
    public static void appLaunched(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.appLaunched();
        }
    }
    public static void categoryOpened(String categoryId){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.categoryOpened(categoryId);
        }
    }
    /**
     * Takes the Long id, unlike the String id that the cart events take.
     */
    public static void dishOpened(Long dishId){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.dishOpened(dishId);
        }
    }
    /**
     * String id: a caller holding a Long has to convert it before calling.
     */
    public static void dishAddedToCart(String dishId){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.dishAddedToCart(dishId);
        }
    }
    public static void dishRemovedFromCart(String dishId){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.dishRemovedFromCart(dishId);
        }
    }
    public static void profileOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.profileOpened();
        }
    }
    public static void userRegistrationStarted(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.userRegistrationStarted();
        }
    }
    public static void userRegistrationFinished(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.userRegistrationFinished();
        }
    }
    public static void restaurantsListOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.restaurantsListOpened();
        }
    }
    public static void restaurantOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.restaurantOpened();
        }
    }
    public static void orderHistoryOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.orderHistoryOpened();
        }
    }
    public static void orderOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.orderOpened();
        }
    }
    public static void cartOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.cartOpened();
        }
    }
    public static void userFilledDeliveryInfo(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.userFilledDeliveryInfo();
        }
    }
    public static void userFilledTimeInfo(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.userFilledTimeInfo();
        }
    }
    public static void orderSubmitted(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.orderSubmitted();
        }
    }
    public static void orderPlaced(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.orderPlaced();
        }
    }
    public static void paymentOpened(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.paymentOpened();
        }
    }
    public static void paymentClosed(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.paymentClosed();
        }
    }
    public static void orderPaid(){
        for (IAnalytics analytics : MyApplication.getInitializedAnalytics()) {
            analytics.orderPaid();
        }
    }
}
