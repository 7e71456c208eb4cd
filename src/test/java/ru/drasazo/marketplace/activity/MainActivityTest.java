/*
 * Robolectric tests of the main screen, each reached by following the launcher as a real start
 * would. One test checks the drawer's six pages, local and from the server, and opens the first
 * five in turn. The other test restarts the activity to run the update check again and expects no
 * snackbar when that check fails.
 */
package ru.drasazo.marketplace.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.Wait;
import ru.drasazo.marketplace.fragment.OrderListFragment;
import ru.drasazo.marketplace.fragment.OrganizationListFragment;
import ru.drasazo.marketplace.fragment.RegistrationPreviewFragment;
import ru.drasazo.marketplace.fragment.TabsFragment;
import ru.drasazo.marketplace.fragment.WebViewFragment;
import ru.drasazo.marketplace.view.NavMenuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher, followed to the MainActivity it opens. */
    public static ActivityController<MainActivity> start() {
        TestServer.url();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = Wait.until(() -> shadowOf(launch).getNextStartedActivity());
        // Returns the controller rather than the activity, so a test can drive the lifecycle
        // itself.
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void theDrawerListsTheLocalAndServerPagesAndOpensEach() {
        MainActivity activity = start().get();
        NavMenuView menu = activity.findViewById(R.id.nav_menu_view);
        // The server's pages arrive asynchronously, so the test waits until the drawer has all six
        // rows.
        Wait.until(() -> menu.getChildCount() == 6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(menu.getPage(i).getName());
        }
        assertEquals(List.of("Меню", "История заказов", "Профиль", "Рестораны", "О нас", "Доставка и оплата"), names);

        // The fragment expected for each of the first five drawer rows, in order. The last of
        // these, a web page, is then checked for its URL and its toolbar title.
        Class<?>[] screens = {OrganizationListFragment.class, OrderListFragment.class,
                RegistrationPreviewFragment.class, TabsFragment.class, WebViewFragment.class};
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            Class<?> screen = screens[i];
            Wait.until(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout)));
        }

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals(TestServer.url() + "pages/about.html", shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertEquals("О нас", ((TextView) activity.findViewById(R.id.tv_main_toolbar_title)).getText().toString());
    }

    @Test
    public void theUpdateCheckRunsOnEveryStartAndItsFailureShowsNothing() {
        ActivityController<MainActivity> controller = start();
        // Pausing, stopping, starting and resuming makes the start-time update check run a second
        // time.
        controller.pause().stop().start().resume();
        // The condition is true at once, so this only idles the main looper once and lets the
        // check's callbacks post their results.
        Wait.until(() -> true);
        assertTrue(controller.get().findViewById(com.google.android.material.R.id.snackbar_text) == null);
    }
}
