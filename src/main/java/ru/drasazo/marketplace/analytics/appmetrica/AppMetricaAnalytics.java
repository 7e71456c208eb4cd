/*
 * Implements the combined analytics contract for AppMetrica by delegating. The four e-commerce
 * calls go to ECommerce and every step event goes to Event, with arguments passed through
 * unchanged. Each call builds a new helper, so no state is carried from one call to the next.
 */
package ru.drasazo.marketplace.analytics.appmetrica;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.basket.BasketItem;

/**
 * Holds no instance fields; all of the work happens in the helpers it creates.
 */
public class AppMetricaAnalytics implements AnalyticsProvider.IAnalytics
{
    /**
     * ECommerce uses this as its log tag, so its debug lines are grouped under this class's simple
     * name.
     */
    public static final String APPMETRICA_TAG = AppMetricaAnalytics.class.getSimpleName();

    @Override
    public void viewedContent(Long dishId) {
        // ECommerce has only a static tag and no instance state, so a throwaway instance per call
        // behaves the same as a shared one.
        new ECommerce().viewedContent(dishId);
    }

    @Override
    public void addedToCart(BasketItem item) {
        new ECommerce().addedToCart(item);
    }

    @Override
    public void removedFromCart(BasketItem item) {
        new ECommerce().removedFromCart(item);
    }

    @Override
    public void purchase(Order order) {
        new ECommerce().purchase(order);
    }


    /**
     * Step events follow the same pattern as the e-commerce calls: a new Event instance is created
     * and the call is forwarded to it.
     */
    @Override
    public void appLaunched() {
        new Event().appLaunched();
    }

    @Override
    public void categoryOpened(String categoryId) {
        new Event().categoryOpened(categoryId);
    }

    @Override
    public void dishOpened(Long dishId) {
        new Event().dishOpened(dishId);
    }

    @Override
    public void dishAddedToCart(String dishId) {
        new Event().dishAddedToCart(dishId);
    }

    @Override
    public void dishRemovedFromCart(String dishId) {
        new Event().dishRemovedFromCart(dishId);
    }

    @Override
    public void profileOpened() {
        new Event().profileOpened();
    }

    @Override
    public void userRegistrationStarted() {
        new Event().userRegistrationStarted();
    }

    @Override
    public void userRegistrationFinished() {
        new Event().userRegistrationFinished();
    }

    @Override
    public void restaurantsListOpened() {
        new Event().restaurantsListOpened();
    }

    @Override
    public void restaurantOpened() {
        new Event().restaurantOpened();
    }

    @Override
    public void orderHistoryOpened() {
        new Event().orderHistoryOpened();
    }

    @Override
    public void orderOpened() {
        new Event().orderOpened();
    }

    @Override
    public void cartOpened() {
        new Event().cartOpened();
    }

    @Override
    public void userFilledDeliveryInfo() {
        new Event().userFilledDeliveryInfo();
    }

    @Override
    public void userFilledTimeInfo() {
        new Event().userFilledTimeInfo();
    }

    @Override
    public void orderSubmitted() {
        new Event().orderSubmitted();
    }

    @Override
    public void orderPlaced() {
        new Event().orderPlaced();
    }

    @Override
    public void paymentOpened() {
        new Event().paymentOpened();
    }

    @Override
    public void paymentClosed() {
        new Event().paymentClosed();
    }

    @Override
    public void orderPaid() {
        new Event().orderPaid();
    }
}
