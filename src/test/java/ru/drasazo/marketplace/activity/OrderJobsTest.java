/*
 * Robolectric tests of checkout, the order page and order history against the shared test server,
 * driven through the app's real stores and activities. Each test starts signed out, with the
 * catalogue loaded and basket 1 selected. It builds a basket through the stores and then works
 * through the screens. Every activity opened through start is destroyed after its test, so it no
 * longer reacts to the stores' shared streams. Helpers run the paused main looper until a
 * condition holds, move orders on the server through its admin path, and deliver web pages' script
 * answers on a separate thread.
 */
package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.fragment.OrderListFragment;
import ru.drasazo.marketplace.fragment.OrderTimeFragment;
import ru.drasazo.marketplace.fragment.TimePickerFragment;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.recyclerview.adapter.OrderAdapter;
import ru.drasazo.marketplace.recyclerview.adapter.RealmRecyclerViewAdapter;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9 checkout, J10 the order page and J11 order history, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /** Screens left open would go on answering the shared stores' streams in later tests. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Each step is awaited before the next, so every test begins with the organizations fetched,
     * basket 1 selected and no signed-in user.
     */
    @Before
    public void loadCatalogueSignedOut() throws Exception {
        // screens another test class opened through these helpers cannot be closed after the reset
        screens.clear();
        // Creates the shared server before any store call, so the app's server address is already
        // set.
        TestServer.url();
        await(OrganizationStore.get().fetchOrganizations());
        await(BasketStore.get().selectBasket(1));
        await(UserStore.get().exit());
    }

    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order. A controller built by setup is resumed,
        // so each of these calls is valid.
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume, and the controller is kept so that closeScreens can
        // destroy it after the test.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Runs the main looper one task at a time until the condition holds, even for a moment. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The budget is 15 s; past it the wait fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // When the looper has nothing queued, the loop sleeps 20 ms so background threads can
            // post to it. Otherwise it runs one task and checks again, so a condition that holds
            // only between two tasks is still seen.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // last() keeps only the final item and fails on an empty stream. The value and any
        // Throwable both go into one reference, so a null final item would never end the wait.
        observable.last().subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        // A Throwable stored by the error callback becomes a test failure that carries it as the
        // cause.
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** A new basket with two pizzas (or rolls, in the sushi organization), for pickup, with these contacts and consent. */
    static void fillBasket(String phone, Boolean consent, String paymentMethod, String email) throws Exception {
        // Organization 2 is the sushi one, with zone 5 and dish 202; any other organization uses
        // zone 2 and dish 102.
        boolean sushi = OrganizationStore.get().getOrganizationId() == 2;
        // The basket must exist before putBasket fills its details and postBasketItem adds to it.
        await(BasketStore.get().createBasket());
        Basket details = new Basket();
        details.setTakeaway(true);
        details.setDeliveryZoneId(sushi ? 5L : 2L);
        details.setContactName("Анна");
        details.setContactPhone(phone);
        details.setEmail(email);
        // Consent, email and payment method may be null; the checkout tests use this to bring up
        // their warnings.
        details.setTosAgreement(consent);
        details.setPaymentMethod(paymentMethod);
        // the pickup zone ties the new basket to the organization, so the item goes to it
        await(BasketStore.get().putBasket(details));
        BasketItem item = new BasketItem();
        item.setDishId(sushi ? 202 : 102);
        // Two of one dish, which the history test later reads as two dishes.
        item.setAmount(2);
        await(BasketStore.get().postBasketItem(item));
    }

    public static Order placeOrder(String paymentMethod) throws Exception {
        fillBasket("+7 (916) 123-45-67", true, paymentMethod, "anna@example.com");
        // Confirming the basket returns the placed order, whose id the order page and the admin
        // calls use.
        return await(BasketStore.get().confirmBasket());
    }

    static OrderActivity open(Intent intent) throws Exception {
        OrderActivity activity = start(OrderActivity.class, intent);
        // The status line is filled once the order has been read, so its prefix marks the page as
        // loaded.
        waitUntil(() -> text(activity, R.id.tv_order_status).startsWith("Статус"));
        return activity;
    }

    /** Moves the order's status on the server, as the restaurant does. */
    static void admin(Order order, String status) throws Exception {
        // A plain HTTP POST to the server's admin path, bypassing the app's stores, so only the
        // server changes and the app sees the new status on its next fetch.
        HttpURLConnection admin = (HttpURLConnection) new URL(TestServer.url()
                + "admin/orders/" + order.getId() + "/status.json?status=" + status).openConnection();
        admin.setRequestMethod("POST");
        assertEquals(200, admin.getResponseCode());
    }

    static Intent nextStarted(Activity activity) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> {
            // compareAndSet keeps the first intent found. Each getNextStartedActivity call takes
            // the intent off the queue, so later polls would return null.
            started.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /** A tap; the main looper then runs, which also re-arms ButterKnife's click debouncing. */
    static void click(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's script calls the bridge on the WebView's own thread, not on the main thread. */
    static void fromPage(Object bridge, String result) throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // join waits for the thread, so the bridge call has finished and any exception is rethrown
        // here, before the main looper runs what the call posted.
        Thread page = new Thread(() -> {
            try {
                // The method is found by name through reflection, so the test needs no
                // compile-time type for the bridge.
                bridge.getClass().getMethod("showResult", String.class).invoke(bridge, result);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        page.start();
        page.join();
        if (failure.get() != null) throw new AssertionError(failure.get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The checkout screen, once the form's first values have reached the basket. */
    static MainActivity checkout() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.goTo(new OrderTimeFragment());
        waitUntil(() -> main.findViewById(R.id.layout_personal_data) != null
                && main.findViewById(R.id.layout_personal_data).getVisibility() == View.VISIBLE);
        // This wait counts wall-clock time while still running looper tasks, so queued basket
        // updates go out during the one second.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        return main;
    }

    static void confirmAndSee(MainActivity main, String warning) throws Exception {
        click(main, R.id.btn_order_time_confirm);
        // The warning text is compared exactly, including the blank lines between its messages.
        waitUntil(() -> text(main, R.id.tv_final_warning).equals(warning)
                && main.findViewById(R.id.layout_final_warning).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checkoutAtAChosenTimeWithConsentPlacesTheOrderAndOpensIt() throws Exception {
        // With no consent and no email, the first confirm must fail with both messages and start
        // nothing.
        fillBasket("+7 (916) 123-45-67", null, "cash", null);
        MainActivity main = checkout();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_email).getVisibility());
        confirmAndSee(main, "Укажите e-mail\n\nНужно согласие на обработку персональных данных\n\n");
        assertEquals("Укажите e-mail", text(main, R.id.tv_email_warning));
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.et_email)).setText("anna@example.com");
        // Typing the email clears its warning without a second confirm.
        waitUntil(() -> main.findViewById(R.id.layout_email_warning).getVisibility() == View.GONE);

        click(main, R.id.item_delivery_at);
        ((Spinner) main.findViewById(R.id.spinner_date)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_delivery_time);
        TimePickerFragment picker = (TimePickerFragment) main.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG);
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(12, 30);
        // Only the dialog's positive button delivers the time set by updateTime to the fragment,
        // which then shows it as 12:30.
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12:30", text(main, R.id.tv_delivery_time));
        click(main, R.id.check_personal_data);
        Thread.sleep(300);
        click(main, R.id.btn_order_time_confirm);

        Intent started = nextStarted(main);
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        OrderActivity page = open(started);
        assertEquals("Статус: ожидает подтверждения", text(page, R.id.tv_order_status));
        // startsWith, because the schedule line may carry more text after the time.
        assertTrue(text(page, R.id.tv_order_takeaway_schedule).startsWith("Самовывоз к 12:30"));
    }

    @Test
    public void aMissingPhoneIsRefusedWithItsMessage() throws Exception {
        // The phone is empty, while the email is given and consent is ticked below, so the phone
        // warning is the only one.
        fillBasket("", null, "cash", "anna@example.com");
        MainActivity main = checkout();
        click(main, R.id.check_personal_data);
        Thread.sleep(300);
        confirmAndSee(main, "Проверьте номер телефона\n\n");
        assertNull(shadowOf(main).getNextStartedActivity());
        // The button stays clickable, so the user can correct the phone and confirm again.
        assertTrue(main.findViewById(R.id.btn_order_time_confirm).isClickable());
    }

    @Test
    public void aRefusedBasketPutFailsTheConfirmWithItsMessageAndLaterInputStillGoesOut() throws Exception {
        // an ordered basket takes no more changes, so the server refuses the checkout's puts
        placeOrder("cash");
        MainActivity main = checkout();
        click(main, R.id.btn_order_time_confirm);
        // The refusal shows as the generic network-error toast and leaves the confirm button
        // clickable.
        waitUntil(() -> main.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.btn_order_time_confirm).isClickable());

        // with a new basket, as after an order, the consent ticked now reaches the server
        fillBasket("+7 (916) 123-45-67", null, "cash", "anna@example.com");
        click(main, R.id.check_personal_data);
        // The test waits on the store's basket, not the screen, to show that the tick was sent and
        // accepted.
        waitUntil(() -> Boolean.TRUE.equals(BasketStore.get().getBasket().getTosAgreement()));
    }

    @Test
    public void pullToRefreshShowsTheServersNewStatus() throws Exception {
        Order order = placeOrder("cash");
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));
        assertEquals("Статус: ожидает подтверждения", text(activity, R.id.tv_order_status));
        // A single dish line with amount 2 reads as one position, so the summary counts lines, not
        // units.
        assertEquals(" · 1 позиция", text(activity, R.id.tv_order_summary_amount));

        admin(order, "prepared");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.order_view_activity_order);
        // SwipeRefreshLayout has no public way to fire its listener. The private field is read and
        // called directly, after the spinner is turned on as a swipe would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        waitUntil(() -> text(activity, R.id.tv_order_status).equals("Статус: приготовлен"));
        // The refresh must both show the new status and stop the spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anOrderOfTwoThousandShowsItsWholeSumAndAStatusOfALaterServerHidesTheRating() throws Exception {
        fillBasket("+7 (916) 123-45-67", true, "cash", "anna@example.com");
        BasketItem drinks = new BasketItem();
        drinks.setDishId(104);
        drinks.setAmount(8);
        await(BasketStore.get().postBasketItem(drinks));
        // With the eight drinks added, the order totals 2000, the sum checked below.
        Order order = await(BasketStore.get().confirmBasket());
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));
        // en_US groups thousands with ",": "$2,000.00" keeps its ",000"
        assertEquals("$2,000", text(activity, R.id.tv_order_summary_price));

        // a status this app does not know yet, which the status line already tolerates
        Field status = Order.class.getDeclaredField("status");
        status.setAccessible(true);
        // The private field is set by reflection because the status normally comes only from the
        // server; the view is then handed the changed order directly.
        status.set(order, "cooking");
        ((ru.drasazo.marketplace.view.OrderView) activity.findViewById(R.id.order_view_activity_order)).setOrder(order);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_order_status).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_order_rate).getVisibility());
    }

    @Test
    public void aCompleteOrderIsRatedOnItsRatePage() throws Exception {
        Order order = placeOrder("cash");
        // Moving the order to complete before opening it makes the first fetch show it complete,
        // so rating is offered at once.
        admin(order, "complete");
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));
        assertEquals("Оценить заказ", text(activity, R.id.tv_order_rate));

        click(activity, R.id.layout_order_rate);
        Intent rate = nextStarted(activity);
        assertEquals(order.getRateUrl(), rate.getStringExtra("rateUrl"));
        // a declined rating shows its dialog, whose OK closes the page unrated
        RateWebViewActivity declined = start(RateWebViewActivity.class, rate);
        fromPage(shadowOf(declined.webView).getJavascriptInterface("AndroidRateResult"), "declined");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());

        RateWebViewActivity page = start(RateWebViewActivity.class, rate);
        assertEquals(order.getRateUrl(), shadowOf(page.webView).getLastLoadedUrl());
        // what the page's link "5" does on the server, then its script's answer
        assertEquals(200, ((HttpURLConnection) new URL(order.getRateUrl() + "?rate=5").openConnection()).getResponseCode());
        fromPage(shadowOf(page.webView).getJavascriptInterface("AndroidRateResult"), "completed");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The OK result is handed to the order page by hand, and the page then shows the order as
        // rated and disables the button.
        shadowOf(activity).receiveResult(rate, Activity.RESULT_OK, null);
        waitUntil(() -> text(activity, R.id.tv_order_rate).equals("Заказ оценён"));
        assertFalse(activity.findViewById(R.id.layout_order_rate).isEnabled());
    }

    @Test
    public void repeatFillsANewBasketThatGoesThroughDeliveryToASecondOrder() throws Exception {
        await(UserStore.get().createUser("+7 (916) 555-00-12"));
        // Registers and confirms a user with the code the server printed; smsCode takes the phone
        // as bare digits.
        await(UserStore.get().confirmCode(TestServer.smsCode("79165550012")));
        Order order = placeOrder("cash");
        // Kept to show that the repeat creates a new basket rather than refilling this one.
        String oldBasket = BasketStore.get().getBasket().getId();
        MainActivity main = start(MainActivity.class, null);
        main.goTo(new OrderListFragment(), true);
        // The order is opened from MainActivity, which must later receive the order page's result.
        main.openOrder(order.getId());
        Intent page = nextStarted(main);
        OrderActivity activity = open(page);

        click(activity, R.id.layout_order_repeat);

        // Repeating closes the order page with RESULT_OK once the new basket exists.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Basket basket = BasketStore.get().getBasket();
        assertFalse(basket.getId().equals(oldBasket));
        // The new basket copies the order's single line: dish 102, amount 2.
        assertEquals(1, basket.getItems().size());
        assertEquals(102, basket.getItems().get(0).getDishId());
        assertEquals(2, basket.getItems().get(0).getAmount());

        // MainActivity opens the delivery details of the repeated basket: pickup, contacts, continue
        shadowOf(main).receiveResult(page, Activity.RESULT_OK, null);
        waitUntil(() -> main.findViewById(R.id.select_delivery_component) != null
                && main.findViewById(R.id.select_delivery_component).getVisibility() == View.VISIBLE);
        click(main, R.id.delivery_pickup);
        RadioGroup restaurants = main.findViewById(R.id.layout_pickers);
        // The organization's two restaurants load asynchronously, and the first one is picked for
        // pickup.
        waitUntil(() -> restaurants.getChildCount() == 2);
        restaurants.getChildAt(0).performClick();
        ((EditText) main.findViewById(R.id.edit_name)).setText("Анна");
        ((EditText) main.findViewById(R.id.edit_phone)).setText("+7 (916) 123-45-67");
        click(main, R.id.layout_order_delivery_continue);
        waitUntil(() -> main.findViewById(R.id.btn_confirm_order) != null
                && main.findViewById(R.id.layout_basket_footer).getVisibility() == View.VISIBLE);
        click(main, R.id.btn_confirm_order);
        waitUntil(() -> main.findViewById(R.id.layout_personal_data) != null
                && main.findViewById(R.id.layout_personal_data).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.et_email)).setText("anna@example.com");
        // Waits until the email has reached the store's basket before ticking consent and
        // confirming.
        waitUntil(() -> "anna@example.com".equals(BasketStore.get().getBasket().getEmail()));
        click(main, R.id.check_personal_data);
        Thread.sleep(300);
        click(main, R.id.btn_order_time_confirm);

        Intent second = nextStarted(main);
        // A different id shows that the repeated basket became a new order, and the absence of a
        // toast shows that no step failed.
        assertNotEquals(order.getId(), second.getLongExtra(OrderActivity.ARG_ORDER_ID, -1));
        assertEquals("Статус: ожидает подтверждения", text(open(second), R.id.tv_order_status));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeclinedWebPaymentShowsThePaymentError() throws Exception {
        // Signed out, a card order of the first organization is paid through the web page, which
        // is started for a result.
        Order order = placeOrder("card");
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));
        assertEquals("Оплатить заказ", text(activity, R.id.tv_order_payment_status));

        click(activity, R.id.layout_order_payment);
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentWebViewActivity.class.getName(), web.getComponent().getClassName());
        PaymentWebViewActivity page = start(PaymentWebViewActivity.class, web);
        fromPage(shadowOf(page.webView).getJavascriptInterface("AndroidOrderResult"), "declined");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(page.getString(R.string.error_details), message.getText().toString());

        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        // The order page turns RESULT_CANCELED into the unpaid toast.
        assertEquals("Заказ не оплачен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnchargedCardPaymentLeavesTheOrderUnpaid() throws Exception {
        // Signed in, the same kind of card order goes to the in-app card form instead of the web
        // page.
        await(UserStore.get().createUser("+7 (916) 555-00-11"));
        await(UserStore.get().confirmCode(TestServer.smsCode("79165550011")));
        Order order = placeOrder("card");
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));

        click(activity, R.id.layout_order_payment);
        Intent started = nextStarted(activity);
        assertEquals(CloudPaymentActivity.class.getName(), started.getComponent().getClassName());
        CloudPaymentActivity card = start(CloudPaymentActivity.class, started);
        ((EditText) card.findViewById(R.id.et_cloud_payment_card_number)).setText("4111 1111 1111 1112");
        ((EditText) card.findViewById(R.id.et_cloud_payment_card_expiry)).setText("12/30");
        // The number ending in 2 fails the form's number check with a toast and the form stays
        // open; the number ending in 1 passes.
        click(card, R.id.btn_cloud_payment_pay);
        assertEquals("Некорректный номер карты", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.et_cloud_payment_card_number)).setText("4111 1111 1111 1111");
        click(card, R.id.btn_cloud_payment_pay);
        assertTrue(card.isFinishing());
        // Even a well-formed card ends with RESULT_CANCELED here, which the order page reports as
        // unpaid.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());

        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Заказ не оплачен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSushiOrderPaidByCardGoesToThePaymentServiceAndComesBackUnpaid() throws Exception {
        // the sushi organization has no payment settings, so no web page: the payment service
        await(BasketStore.get().selectBasket(2));
        Order order = placeOrder("card");
        OrderActivity activity = open(OrderActivity.createIntent(order.getId()));

        click(activity, R.id.layout_order_payment);
        Intent started = nextStarted(activity);
        assertEquals(ru.yandex.money.android.PaymentActivity.class.getName(), started.getComponent().getClassName());
        // The payment service receives the order's payment sum as the string extra sum.
        assertEquals(order.getPayment().getSum(), started.getStringExtra("sum"));
        Activity service = start(ru.yandex.money.android.PaymentActivity.class, started);
        // The service activity has already returned RESULT_CANCELED right after setup; that result
        // is then handed back to the order page by hand.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(service).getResultCode());

        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Заказ не оплачен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheOrdersNewestFirstAndOpensOne() throws Exception {
        // times are in seconds: apart from the orders of the tests before, too
        Thread.sleep(1100);
        Order older = placeOrder("cash");
        Thread.sleep(1100);
        Order newer = placeOrder("card");
        MainActivity main = start(MainActivity.class, null);
        main.goTo(new OrderListFragment(), true);

        waitUntil(() -> main.findViewById(R.id.rv_order_list) != null);
        RecyclerView list = main.findViewById(R.id.rv_order_list);
        // Waits until the row at position 1 is laid out, not just counted, so both view holders
        // exist.
        waitUntil(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The newest order's single line of two dishes reads as a dish count, unlike the order
        // page's summary, which counts positions.
        assertEquals("2 блюда", ((TextView) first.findViewById(R.id.tv_order_list_item_amount)).getText().toString());
        assertEquals(newer.getId(), ((ru.drasazo.marketplace.recyclerview.adapter.OrderAdapter) list.getAdapter()).getItem(0).getId());
        assertEquals(older.getId(), ((ru.drasazo.marketplace.recyclerview.adapter.OrderAdapter) list.getAdapter()).getItem(1).getId());

        click(first, R.id.layout_list_item_content);
        // No wait is needed here, because the row tap starts the order page synchronously.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(newer.getId(), intent.getLongExtra(OrderActivity.ARG_ORDER_ID, -1));
    }

    @Test
    public void aRecycledHistoryRowShowsItsOrdersWholeSumAndNoOldPhoto() {
        // A lenient Gson parse builds an order without the server: a status, a final sum of 2000
        // and one line.
        Order order = new Gson().fromJson("{status: 'complete', finalSum: 2000, items: [{amount: 1}]}", Order.class);
        OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication(), position -> { });
        adapter.setRealmAdapter(new RealmRecyclerViewAdapter.RealmAdapter<>(Collections.singletonList(order)));
        // The row is created and bound directly, without a RecyclerView, to check a single bind on
        // a reused holder.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView photo = row.itemView.findViewById(R.id.iv_order_list_item_background);
        // A red drawable plays the photo left behind by an earlier order in the recycled row.
        photo.setImageDrawable(new ColorDrawable(Color.RED));
        adapter.onBindViewHolder(row, 0);
        assertEquals("$2,000", ((TextView) row.itemView.findViewById(R.id.tv_order_list_item_price)).getText().toString());
        // The bind must replace it with a gradient, since this order carries no photo.
        assertTrue(photo.getDrawable() instanceof GradientDrawable);
    }
}
