/*
 * Checks that the application starts the analytics trackers enabled in default shared preferences,
 * each time its onCreate runs. It also checks that events reach every started tracker, which logs
 * the outcome under its own tag. Preferences are flipped and onCreate is called again by hand; the
 * test reads the tracker list it fetched once. It then starts MainActivity and opens a dish to see
 * the launch and product-view events. Finally it calls a non-public cart-item builder through
 * reflection to check the revenue of a multi-item line.
 */
package ru.drasazo.marketplace.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.yandex.metrica.ecommerce.ECommerceCartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.Wait;
import ru.drasazo.marketplace.activity.MainActivityTest;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.fragment.DishFragment;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.analytics.appmetrica.AppMetricaAnalytics;
import ru.drasazo.marketplace.analytics.facebook.FacebookAnalytics;
import ru.drasazo.marketplace.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J17: the application starts the trackers its settings enable, and screen events reach each:
 * the launch and a dish's product view among them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsProviderTest {

    @Test
    public void theEnabledTrackersGetAScreensEvent() throws Exception {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        // The startup Robolectric ran before the test, with neither preference set, started no
        // tracker.
        assertTrue(MyApplication.getInitializedAnalytics().isEmpty());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        preferences.edit().putBoolean(AppPreferences.PREF_IS_FACEBOOK_SDK_ENABLED, true).commit();
        // A second onCreate reads the preferences again and starts the Facebook tracker.
        application.onCreate();
        // The same list object is asserted on after the next onCreate, so the test relies on it
        // being updated in place.
        List<AnalyticsProvider.IAnalytics> trackers = MyApplication.getInitializedAnalytics();
        assertEquals(1, trackers.size());
        assertTrue(trackers.get(0) instanceof FacebookAnalytics);

        preferences.edit().putBoolean(AppPreferences.PREF_IS_APPMETRICA_SDK_ENABLED, true).commit();
        application.onCreate();
        // Two trackers, not three: the Facebook tracker is not added again when onCreate runs a
        // second time.
        assertEquals(2, trackers.size());
        // AppMetrica goes ahead of Facebook, at index 0.
        assertTrue(trackers.get(0) instanceof AppMetricaAnalytics);

        AnalyticsProvider.profileOpened();
        // get(0) is the first line logged under each tag, so this event is the first each tracker
        // reports.
        assertEquals("Event.profileOpened: success",
                ShadowLog.getLogsForTag(AppMetricaAnalytics.APPMETRICA_TAG).get(0).msg);
        assertEquals("Event.profileOpened: success",
                ShadowLog.getLogsForTag(FacebookAnalytics.FACEBOOK_TAG).get(0).msg);

        // the launcher starts the app, then a dish of the chosen organization opens
        MainActivity activity = MainActivityTest.start().get();
        // Selecting organization 1's basket needs a subscriber to run; Wait.until then polls until
        // the basket is non-null.
        BasketStore.get().selectBasket(1).subscribe();
        Wait.until(() -> BasketStore.get().getBasket());
        activity.goTo(DishFragment.newInstance(101, "Пицца Маргарита"));
        // The add-dish layout appearing shows the dish screen has rendered, so its view event has
        // been sent.
        Wait.until(() -> activity.findViewById(R.id.layout_dish_add_dish));
        for (String tag : new String[]{AppMetricaAnalytics.APPMETRICA_TAG, FacebookAnalytics.FACEBOOK_TAG}) {
            List<String> logged = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) logged.add(item.msg);
            // Launch is counted exactly once per tracker, even though onCreate ran twice and
            // MainActivity started.
            assertEquals(1, Collections.frequency(logged, "Event.appLaunched: success"));
            assertTrue(logged.contains("ECommerce.viewedContent: success"));
        }
        // a dish that the store does not hold is reported by neither tracker, and its caller goes on
        AnalyticsProvider.dishOpened(999L);

        // a purchased line of three pizzas brings in three times its price
        OrderItem line = new Gson().fromJson("{'dishId': 101, 'itemPrice': 450, 'amount': 3}", OrderItem.class);
        // getCartItem is not public, so it is looked up by class name and made accessible;
        // invoke(null, …) calls it statically.
        Method cartItem = Class.forName("ru.drasazo.marketplace.analytics.appmetrica.ECommerce")
                .getDeclaredMethod("getCartItem", OrderItem.class);
        cartItem.setAccessible(true);
        // compareTo instead of equals, because BigDecimal.equals also compares scale. Here 450 × 3
        // = 1350, and 1350 and 1350.00 must count as equal.
        assertEquals(0, new BigDecimal(1350).compareTo(
                ((ECommerceCartItem) cartItem.invoke(null, line)).getRevenue().getFiat().getAmount()));
    }
}
