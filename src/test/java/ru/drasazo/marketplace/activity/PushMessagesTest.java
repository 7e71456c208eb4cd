/*
 * Tests that drive FCM handling by calling the messaging service directly, then check what the app
 * does. A new token ends up in the serialized basket. An order message refreshes an open order
 * page. A message with a rate URL starts the rating screen from whichever activity is in front.
 * Before each test, the catalogue is loaded, a cash order is placed through helpers shared with
 * OrderJobsTest, and the service is built, so every message refers to that order.
 */
package ru.drasazo.marketplace.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.fcm.FcmMessagingService;
import ru.drasazo.marketplace.json.BasketSerializer;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.drasazo.marketplace.activity.OrderJobsTest.admin;
import static ru.drasazo.marketplace.activity.OrderJobsTest.nextStarted;
import static ru.drasazo.marketplace.activity.OrderJobsTest.open;
import static ru.drasazo.marketplace.activity.OrderJobsTest.placeOrder;
import static ru.drasazo.marketplace.activity.OrderJobsTest.text;
import static ru.drasazo.marketplace.activity.OrderJobsTest.waitUntil;

/**
 * J18: push messages, through FcmMessagingService, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Created by Robolectric in setup; the tests call its callbacks themselves, so no message goes
     * through Firebase.
     */
    private FcmMessagingService service;
    /**
     * The order placed in setup; receive puts its id into every message.
     */
    private Order order;

    @Before
    public void placeAnOrder() throws Exception {
        // placeOrder works on the catalogue that this signed-out load leaves in place.
        new OrderJobsTest().loadCatalogueSignedOut();
        order = placeOrder("cash");
        // Built only after the order exists; create() runs the service's onCreate before any
        // message.
        service = Robolectric.buildService(FcmMessagingService.class).create().get();
    }

    /**
     * Arguments alternate key, value, key, value; an odd count throws at keysAndValues[i + 1]. For
     * example, four arguments add two entries to the order id. A key equal to KEY_ORDER_ID would
     * overwrite the id.
     */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString(FcmMessagingService.KEY_ORDER_ID, String.valueOf(order.getId()));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The message is handled at once on the test thread, so the assertions that follow see its
        // effects.
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void theTokenReachesTheBasketAndAnOrderMessageRefreshesTheOpenOrderPage() throws Exception {
        service.onNewToken("token-1");
        // The token is read back from the serializer's "fcm_token" field, not from the service.
        assertEquals("token-1", new BasketSerializer().serialize(BasketStore.get().getBasket(), null, null)
                .getAsJsonObject().get("fcm_token").getAsString());

        // The page opens before the status change, so a new status on it can only come from the
        // message.
        OrderActivity page = open(OrderActivity.createIntent(order.getId()));
        admin(order, "prepared");
        // No extra keys: the message carries only the order id, with no rate URL.
        receive();
        // Polled rather than asserted once, because the page reloads the order asynchronously.
        waitUntil(() -> text(page, R.id.tv_order_status).equals("Статус: приготовлен"));
    }

    @Test
    public void aRateMessageOpensTheOrderToRateFromMainOrFromTheOpenOrderPage() throws Exception {
        // setup() brings MainActivity to resumed, so it is in front when the first rate message
        // arrives.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // a page that was opened and closed hears nothing more
        Robolectric.buildActivity(OrderActivity.class, OrderActivity.createIntent(order.getId()))
                .setup().pause().stop().destroy();
        // Only MainActivity is alive when this message arrives, since the order page above was
        // destroyed.
        receive(FcmMessagingService.KEY_RATE_URL, order.getRateUrl(), FcmMessagingService.KEY_RECEIVED_URL, "received");

        // The rating screen must be started by MainActivity itself.
        Intent started = nextStarted(main);
        OrderRate orderRate = started.getParcelableExtra(OrderActivity.ARG_ORDER_RATE);
        assertEquals(order.getId(), orderRate.getOrderId());
        assertEquals(order.getRateUrl(), orderRate.getRateUrl());

        // the open page, in front of MainActivity, reopens itself to rate
        mainScreen.pause().stop();
        // MainActivity is paused and stopped first so that the order page is the activity in
        // front.
        OrderActivity page = open(OrderActivity.createIntent(order.getId()));
        receive(FcmMessagingService.KEY_RATE_URL, order.getRateUrl(), FcmMessagingService.KEY_RECEIVED_URL, "received");
        Intent reopened = nextStarted(page);
        // The page replaces itself: it starts the rating intent and finishes.
        assertTrue(page.isFinishing());
        assertEquals(order.getId(), ((OrderRate) reopened.getParcelableExtra(OrderActivity.ARG_ORDER_RATE)).getOrderId());
        // The second message starts nothing from MainActivity; the page in front handled it alone.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
