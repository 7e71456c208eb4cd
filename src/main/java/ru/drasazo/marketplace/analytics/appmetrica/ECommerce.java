/*
 * Turns app model objects into AppMetrica e-commerce events and sends them with
 * YandexMetrica.reportECommerce. Each public method asks a private builder for an event. A null
 * from the builder means some lookup failed (dish, category, organization or currency), and the
 * method then returns without reporting or logging. The currency code always comes from the
 * current organization, and product data comes from the passed basket or order item, or from
 * DishStore for viewed content. The viewed-content and purchase builders each report a leading
 * event themselves, so those flows send two events.
 */
package ru.drasazo.marketplace.analytics.appmetrica;

import android.util.Log;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.ecommerce.ECommerceAmount;
import com.yandex.metrica.ecommerce.ECommerceCartItem;
import com.yandex.metrica.ecommerce.ECommerceEvent;
import com.yandex.metrica.ecommerce.ECommerceOrder;
import com.yandex.metrica.ecommerce.ECommercePrice;
import com.yandex.metrica.ecommerce.ECommerceProduct;
import com.yandex.metrica.ecommerce.ECommerceScreen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.CategoryStore;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Currency;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.BasketItem;

class ECommerce implements AnalyticsProvider.IECommerce {
    /**
     * Goes into the message text; the log tag itself is AppMetricaAnalytics.APPMETRICA_TAG.
     */
    static final String TAG = ECommerce.class.getSimpleName();

    @Override
    public void viewedContent(Long dishId) {
        // The builder has already reported the product card event by this point; this method
        // reports the details event second.
        final ECommerceEvent event = getViewedContentEvent(dishId);

        if (event == null)
            return;

        YandexMetrica.reportECommerce(event);

        Log.d(
                AppMetricaAnalytics.APPMETRICA_TAG,
                String.format("%s.%s: %s", TAG, "viewedContent", "success"));
    }

    @Override
    public void addedToCart(BasketItem item) {
        final ECommerceEvent event = getAddedToCartEvent(item);

        if (event == null)
            return;

        YandexMetrica.reportECommerce(event);

        Log.d(
                AppMetricaAnalytics.APPMETRICA_TAG,
                String.format("%s.%s: %s", TAG, "addedToCart", "success"));
    }

    public void removedFromCart(BasketItem item) {
        final ECommerceEvent event = getRemovedFromCartEvent(item);

        if (event == null)
            return;

        YandexMetrica.reportECommerce(event);

        Log.d(
                AppMetricaAnalytics.APPMETRICA_TAG,
                String.format("%s.%s: %s", TAG, "removedFromCart", "success"));
    }

    @Override
    public void purchase(Order order) {
        final ECommerceEvent event = getPurchaseEvent(order);

        if (event == null)
            return;

        YandexMetrica.reportECommerce(event);

        Log.d(
                AppMetricaAnalytics.APPMETRICA_TAG,
                String.format("%s.%s: %s", TAG, "purchase", "success"));
    }


    /**
     * If either the product or the screen cannot be built, nothing is reported. Otherwise the card
     * event is sent here and the details event is returned with a null referrer.
     */
    private static ECommerceEvent getViewedContentEvent(Long dishId) {
        final ECommerceProduct product = getProduct(dishId);

        if (product == null)
            return null;

        final ECommerceScreen screen = getProductScreen(dishId);

        if (screen == null)
            return null;

        YandexMetrica.reportECommerce(ECommerceEvent.showProductCardEvent(product, screen));

        return ECommerceEvent.showProductDetailsEvent(product, null);
    }

    /**
     * Quantity is always 1 at the basket item's own price.
     */
    private static ECommerceEvent getAddedToCartEvent(BasketItem item){
        final ECommerceCartItem cartItem = getCartItem(item);

        if (cartItem == null) {
            return null;
        }

        return ECommerceEvent.addCartItemEvent(cartItem);
    }

    private static ECommerceEvent getRemovedFromCartEvent(BasketItem item){
        final ECommerceCartItem cartItem = getCartItem(item);

        if (cartItem == null) {
            return null;
        }

        return ECommerceEvent.removeCartItemEvent(cartItem);
    }

    /**
     * All or nothing: one unpriced line returns null before anything is sent. An empty order still
     * reports begin checkout and purchase with an empty item list.
     */
    private static ECommerceEvent getPurchaseEvent(Order order) {
        final List<ECommerceCartItem> cartItems = new ArrayList<>();

        for (OrderItem item : order.getItems()) {
            final ECommerceCartItem cartItem = getCartItem(item);

            if (cartItem == null) {
                return null;
            }

            cartItems.add(cartItem);
        }

        final ECommerceOrder ecommerceOrder =
                new ECommerceOrder(String.valueOf(order.getId()), cartItems);

        // Begin checkout is sent before the purchase event that the caller reports.
        YandexMetrica.reportECommerce(ECommerceEvent.beginCheckoutEvent(ecommerceOrder));

        return ECommerceEvent.purchaseEvent(ecommerceOrder);
    }


    /**
     * Quantity is fixed at 1, so the revenue equals the product price. For example, a price of 250
     * gives revenue 250 and quantity 1.
     */
    private static ECommerceCartItem getCartItem(BasketItem item){
        final ECommerceProduct product = getProduct(item);

        if (product == null || product.getActualPrice() == null)
            return null;

        return new ECommerceCartItem(product, product.getActualPrice(), new BigDecimal(1));
    }

    /**
     * The product keeps the unit price, and only the cart item's revenue is scaled; the currency
     * unit stays the same. For example, a unit price of 120 with amount 3 gives revenue 360.
     */
    private static ECommerceCartItem getCartItem(OrderItem item){
        final ECommerceProduct product = getProduct(item);

        if (product == null || product.getActualPrice() == null)
            return null;

        // Quantity comes from the order line, for example amount 3 gives quantity 3. The revenue
        // is the line's total: the item price the product carries times that quantity.
        final ECommerceAmount price = product.getActualPrice().getFiat();
        return new ECommerceCartItem(product, new ECommercePrice(new ECommerceAmount(
                price.getAmount().multiply(new BigDecimal(item.getAmount())), price.getUnit())),
                new BigDecimal(item.getAmount()));
    }

    /**
     * Uses the basket item's stored price and name with no DishStore lookup, so it works even when
     * the dish is not loaded.
     */
    private static ECommerceProduct getProduct(BasketItem item){
        final Currency currency = getCurrency();

        if (currency == null)
            return null;

        final ECommercePrice price = new ECommercePrice(
                new ECommerceAmount(item.getItemPrice(), currency.getCode()));

        return new ECommerceProduct(String.valueOf(item.getDishId()))
                .setActualPrice(price)
                .setName(item.getName());
    }

    /**
     * The dish and currency are both looked up before the null check, so a missing value on either
     * side gives null.
     */
    private static ECommerceProduct getProduct(Long dishId){
        final Dish dish = getDish(dishId);

        final Currency currency = getCurrency();

        if (dish == null || currency == null) return null;

        // The price is a string parsed as a double, so "199.5" becomes 199.5; a non-numeric string
        // throws NumberFormatException out of viewedContent.
        final ECommercePrice price = new ECommercePrice(
                new ECommerceAmount(Double.parseDouble(dish.getPrice()), currency.getCode()));

        return new ECommerceProduct(String.valueOf(dish.getId()))
                .setActualPrice(price)
                .setName(dish.getName());
    }

    private static ECommerceProduct getProduct(OrderItem item){
        final Currency currency = getCurrency();

        if (currency == null) return null;

        final ECommercePrice price = new ECommercePrice(
                new ECommerceAmount(item.getItemPrice(), currency.getCode()));

        return new ECommerceProduct(String.valueOf(item.getDishId()))
                .setActualPrice(price)
                .setName(item.getName());
    }

    /**
     * Repeats the DishStore lookup. The categories path holds just one element, the category's
     * name.
     */
    private static ECommerceScreen getProductScreen(Long dishId){
        final Dish dish = getDish(dishId);

        if (dish == null) return null;

        final Category category = getCategory(dish.getCategoryId());

        if (category == null) return null;

        return new ECommerceScreen().setCategoriesPath(Collections.singletonList(category.getName()));
    }

    private static Dish getDish(Long dishId) {
        return DishStore.getById(dishId);
    }

    private static Category getCategory(Long categoryId)
    {
        return CategoryStore.getCategoryById(categoryId);
    }

    /**
     * A missing organization or a null currency both come back as null, and every caller treats
     * that as "skip the event".
     */
    private static Currency getCurrency() {
        final Organization organization = OrganizationStore.get().getOrganization();

        if (organization == null)
            return null;

        return organization.getCurrency();
    }
}
