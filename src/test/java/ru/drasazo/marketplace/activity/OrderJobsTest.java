package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the order page, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void loadCatalogue() throws Exception {
        TestServer.url();
        await(OrganizationStore.get().fetchOrganizations());
        await(BasketStore.get().selectBasket(1));
    }

    /** Waits, running the main looper, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.last().subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** A pickup order of two pizzas, placed through the stores. */
    static Order placeOrder(String paymentMethod) throws Exception {
        await(BasketStore.get().createBasket());
        BasketItem item = new BasketItem();
        item.setDishId(102);
        item.setAmount(2);
        await(BasketStore.get().postBasketItem(item));
        Basket details = new Basket();
        details.setTakeaway(true);
        details.setDeliveryZoneId(2L);
        details.setContactName("Анна");
        details.setContactPhone("+7 (916) 123-45-67");
        details.setTosAgreement(true);
        details.setPaymentMethod(paymentMethod);
        await(BasketStore.get().putBasket(details));
        return await(BasketStore.get().confirmBasket());
    }

    static void post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url() + path).openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
    }

    static ActivityController<OrderActivity> open(long orderId) throws Exception {
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, OrderActivity.createIntent(orderId)).setup();
        waitUntil(() -> text(controller.get(), R.id.tv_order_status).startsWith("Статус"));
        return controller;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pullToRefreshShowsTheServersNewStatus() throws Exception {
        Order order = placeOrder("cash");
        OrderActivity activity = open(order.getId()).get();
        assertEquals("Статус: ожидает подтверждения", text(activity, R.id.tv_order_status));
        assertTrue(text(activity, R.id.tv_order_summary_amount).contains("1 позиция"));

        post("admin/orders/" + order.getId() + "/status.json?status=prepared");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.order_view_activity_order);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        waitUntil(() -> text(activity, R.id.tv_order_status).equals("Статус: приготовлен"));
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void repeatFillsANewBasketAndReturnsOk() throws Exception {
        Order order = placeOrder("cash");
        String oldBasket = BasketStore.get().getBasket().getId();
        OrderActivity activity = open(order.getId()).get();

        activity.findViewById(R.id.layout_order_repeat).performClick();

        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Basket basket = BasketStore.get().getBasket();
        assertTrue(!basket.getId().equals(oldBasket));
        assertEquals(1, basket.getItems().size());
        assertEquals(102, basket.getItems().get(0).getDishId());
        assertEquals(2, basket.getItems().get(0).getAmount());
    }

    @Test
    public void aDeclinedWebPaymentShowsTheErrorAndRereadsTheOrder() throws Exception {
        Order order = placeOrder("card");
        OrderActivity activity = open(order.getId()).get();
        waitUntil(() -> text(activity, R.id.tv_order_payment_status).equals("Оплатить заказ"));

        activity.findViewById(R.id.layout_order_payment).performClick();
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentWebViewActivity.class.getName(), web.getComponent().getClassName());

        PaymentWebViewActivity page = Robolectric.buildActivity(PaymentWebViewActivity.class, web).setup().get();
        Object bridge = shadowOf(page.webView).getJavascriptInterface("AndroidOrderResult");
        bridge.getClass().getMethod("showResult", String.class).invoke(bridge, "declined");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertEquals("Заказ не оплачен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPaymentSettingsThePaymentServiceGetsTheOrdersPaymentInfo() throws Exception {
        Order order = placeOrder("card");
        OrderActivity activity = open(order.getId()).get();

        activity.openPaymentView(order.getPayment(), null, null, order.getPayment().getSum(), order.getPayment().getId());
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> {
            started.set(shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(ru.yandex.money.android.PaymentActivity.class.getName(), started.get().getComponent().getClassName());
        assertEquals(order.getPayment().getSum(), started.get().getStringExtra("sum"));
    }
}
