/*
 * Extends the base navigation with the main screen's chrome (drawer, basket, popup menu and
 * progress) and with order confirmation and opening by id.
 */
package ru.drasazo.marketplace.activity;

/**
 * The main host: toolbar, drawer, progress and orders.
 */
public interface MainView extends BaseView {

    void setDrawerIndicatorEnabled(boolean enable);

    void setBasketVisible(boolean visible);

    void setPopupMenuVisible(boolean visible);

    void setDrawerEnabled(boolean enabled);

    void showProgress();

    void hideProgress();

    void setProgress(boolean visible);

    void confirmOrder(long orderId);

    void openOrder(long orderId);
}
