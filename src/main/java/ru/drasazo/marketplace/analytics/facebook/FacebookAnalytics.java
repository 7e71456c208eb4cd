/*
 * Facebook implementation of the app's analytics interface, routing each call to one of two
 * helpers in the same package. The four e-commerce calls go to static methods of ECommerce, which
 * attach price and currency. The other calls go to a new Event built for that call. Neither helper
 * is kept in a field, and Event holds no instance state, so a fresh one per call behaves as a
 * shared one would.
 */
package ru.drasazo.marketplace.analytics.facebook;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.basket.BasketItem;

public class FacebookAnalytics implements AnalyticsProvider.IAnalytics {
    /**
     * Resolves to "FacebookAnalytics". Event and ECommerce both pass it as their Log.d tag, so all
     * Facebook debug lines can be filtered together.
     */
    public final static String FACEBOOK_TAG = FacebookAnalytics.class.getSimpleName();

    @Override
    public void viewedContent(Long dishId) {
        // Separate from dishOpened: this path sends the standard viewed-content event with the
        // dish price, while dishOpened sends a custom event with only the name. Calling one does
        // not send the other.
        ECommerce.viewedContent(dishId);
    }

    @Override
    public void addedToCart(BasketItem dish) {
        ECommerce.addedToCart(dish);
    }

    @Override
    public void removedFromCart(BasketItem dish) {
        ECommerce.removedFromCart(dish);
    }

    @Override
    public void purchase(Order order) {
        // Logged with the order's final sum in the organization's currency; nothing is sent when
        // there is no organization or it has no currency.
        ECommerce.purchase(order);
    }

    @Override
    public void appLaunched() {
        // A new Event per call; since it has no fields, nothing carries over between events.
        AnalyticsProvider.IEvent event = new Event();
        event.appLaunched();
    }

    @Override
    public void categoryOpened(String categoryName) {
        AnalyticsProvider.IEvent event = new Event();
        event.categoryOpened(categoryName);
    }

    @Override
    public void dishOpened(Long dishId) {
        AnalyticsProvider.IEvent event = new Event();
        // The dish lookup happens inside Event, so a dish missing from DishStore produces no event
        // and nothing tells the caller.
        event.dishOpened(dishId);
    }

    @Override
    public void dishAddedToCart(String dishName) {
        AnalyticsProvider.IEvent event = new Event();
        event.dishAddedToCart(dishName);
    }

    @Override
    public void dishRemovedFromCart(String dishName) {
        AnalyticsProvider.IEvent event = new Event();
        event.dishRemovedFromCart(dishName);
    }

    @Override
    public void profileOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.profileOpened();
    }

    @Override
    public void userRegistrationStarted() {
        AnalyticsProvider.IEvent event = new Event();
        event.userRegistrationStarted();
    }

    @Override
    public void userRegistrationFinished() {
        AnalyticsProvider.IEvent event = new Event();
        event.userRegistrationFinished();
    }

    @Override
    public void restaurantsListOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.restaurantsListOpened();
    }

    @Override
    public void restaurantOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.restaurantOpened();
    }

    @Override
    public void orderHistoryOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.orderHistoryOpened();
    }

    @Override
    public void orderOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.orderOpened();
    }

    @Override
    public void cartOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.cartOpened();
    }

    @Override
    public void userFilledDeliveryInfo() {
        AnalyticsProvider.IEvent event = new Event();
        event.userFilledDeliveryInfo();
    }

    @Override
    public void userFilledTimeInfo() {
        AnalyticsProvider.IEvent event = new Event();
        event.userFilledTimeInfo();
    }

    @Override
    public void orderSubmitted() {
        AnalyticsProvider.IEvent event = new Event();
        event.orderSubmitted();
    }

    @Override
    public void orderPlaced() {
        AnalyticsProvider.IEvent event = new Event();
        event.orderPlaced();
    }

    @Override
    public void paymentOpened() {
        AnalyticsProvider.IEvent event = new Event();
        event.paymentOpened();
    }

    @Override
    public void paymentClosed() {
        AnalyticsProvider.IEvent event = new Event();
        event.paymentClosed();
    }

    @Override
    public void orderPaid() {
        AnalyticsProvider.IEvent event = new Event();
        event.orderPaid();
    }
}
