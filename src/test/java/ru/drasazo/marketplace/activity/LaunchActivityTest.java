/*
 * Robolectric tests of the launcher. It stores the organizations fetched from the test server,
 * shows the intro until it is dismissed once, and, when location is required on start, sends the
 * user through the place picker before the main screen. Each test sets a default shared preference
 * before launching, then follows the launcher by waiting for the activity it starts next.
 */
package ru.drasazo.marketplace.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.brirevel.yandexplacepicker.PlacePickerActivity;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.Wait;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static LaunchActivity launch() {
        // Starts the shared test server first, so its base URL is in the system property before
        // the launcher sends any request.
        TestServer.url();
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static Intent started(Activity activity) {
        // Waits on the main looper because the launcher opens its next screen only after work on
        // io threads posts back to it; it fails after about 10 s.
        return Wait.until(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchStoresTheOrganizationsAndShowsTheIntroOnce() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppPreferences.PREF_IS_HAS_INTRO_SCREEN, true).commit();
        LaunchActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_view).getVisibility());
        // The two organizations come from the server. While the intro is showing, the launcher
        // must start nothing, which the next line checks.
        Wait.until(() -> OrganizationStore.get().getOrganizations().size() == 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_intro_done).performClick();

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Organization organization : OrganizationStore.get().getOrganizations()) {
            names.add(organization.getName());
        }
        assertEquals(List.of("Пицца Драсазо", "Суши Драсазо"), names);

        // A second launch in the same test must skip the intro and start the main screen directly.
        LaunchActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.intro_view).getVisibility());
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void aPlaceIsPickedFirstWhenLocationIsRequiredOnStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppPreferences.PREF_IS_REQUIRED_LOCATION_ON_START, true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity activity = launch();
        Intent pick = started(activity);
        assertEquals(PlacePickerActivity.class.getName(), pick.getComponent().getClassName());

        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pick).setup().get();
        // The picker's content is one view group. Its first four children are edit texts, filled
        // in order with a label, an address, a latitude and a longitude, and its fifth child is
        // tapped to return the place.
        ViewGroup fields = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        String[] values = {"Дом", "Тверская, 1", "55.75", "37.61"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(values[i]);
        }
        fields.getChildAt(4).performClick();
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the launcher by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
