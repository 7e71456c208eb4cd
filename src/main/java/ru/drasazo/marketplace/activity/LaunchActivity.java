/*
 * Runs the launch sequence. It loads organizations (retrying through RetryWithDelay) and then
 * pages, and it can also wait for the intro to finish and for a place to be picked. These sources
 * are zipped into one observable, and its first value opens MainActivity. The observable is
 * subscribed before the intro or picker starts, so their later emissions reach the zip.
 */
package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.brirevel.yandexplacepicker.YandexPlacePicker;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.PageStore;
import ru.drasazo.marketplace.util.AppPreferences;
import ru.drasazo.marketplace.util.RetryWithDelay;
import ru.drasazo.marketplace.view.IntroView;
import ru.drasazo.marketplace.viewmodel.IntroViewModel;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * The launcher. It loads the payload (organizations, then pages) into the store, shows the intro
 * when enabled and not yet done, asks for a place when one is required on start, and then opens
 * MainActivity.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult to tell the picker's result from any other.
     */
    private static final int REQUEST_PLACE_PICKER = 1;

    /**
     * A PublishSubject replays nothing, so the place is only seen because ready is subscribed in
     * onCreate before the picker can return.
     */
    private final PublishSubject<PlaceParcelable> place = PublishSubject.create();
    private IntroViewModel introViewModel;
    private Subscription subscription;
    /**
     * Read once in onCreate; askLocation checks it, so calling askLocation is a no-op when no
     * place is needed.
     */
    private boolean locationRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // savedInstanceState is null only on a fresh start, so a recreation such as rotation does
        // not count as another launch.
        if (savedInstanceState == null) AnalyticsProvider.appLaunched();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The intro is shown when it is enabled (by preference, or by the resource default) and
        // the done flag has not been stored as true.
        boolean intro = preferences.getBoolean(AppPreferences.PREF_IS_HAS_INTRO_SCREEN,
                getResources().getBoolean(R.bool.has_intro_screen))
                && !preferences.getBoolean(AppPreferences.PREF_IS_INTRO_DONE, false);
        locationRequired = preferences.getBoolean(AppPreferences.PREF_IS_REQUIRED_LOCATION_ON_START,
                getResources().getBoolean(R.bool.location_required_on_start));

        // Organizations first: only their fetch applies the server's feature flags. The pages then
        // come from the same payload.
        Observable ready = OrganizationStore.get().fetchOrganizations()
                .retryWhen(new RetryWithDelay(1000))
                .flatMap(organizations -> PageStore.get().fetchAllPages().map(pages -> organizations));
        // zip emits only once both sources have emitted, so MainActivity waits for the payload and
        // for the end of the intro.
        if (intro) {
            introViewModel = new IntroViewModel(this);
            ready = Observable.zip(ready, introViewModel.onIntroFinished(), (organizations, done) -> organizations);
        }
        // The picked place becomes one more required input; without it the zip never emits.
        if (locationRequired) {
            ready = Observable.zip(ready, place, LaunchPlaceFunc.INSTANCE);
        }
        // take(1) makes the first zipped value open MainActivity exactly once and then ends the
        // subscription.
        subscription = ready.take(1).subscribe(result -> openMain(), error -> ((Throwable) error).printStackTrace());

        // With the intro, the place is asked for only after the intro finishes; without it, the
        // place is asked for at once.
        if (intro) {
            showIntro();
        } else {
            askLocation();
        }
    }

    private void showIntro() {
        introViewModel.subscribeToDataStore();
        // take(1) keeps a repeated finish signal from opening the picker twice.
        introViewModel.onIntroFinished().take(1).subscribe(done -> askLocation());
        IntroView introView = findViewById(R.id.intro_view);
        introView.setVisibility(View.VISIBLE);
        // Each string in intro_pages becomes one page, in array order.
        introView.setPagerAdapter(new IntroPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.intro_pages)));
        introView.setViewModel(introViewModel);
    }

    private void askLocation() {
        if (locationRequired) {
            LaunchActivityPermissionsDispatcher.startPlacePickerWithCheck(this);
        }
    }

    /**
     * Saves the place picked on start; the next basket is created at it.
     */
    static void savePickedPlace(List organizations, PlaceParcelable place) {
        // Only the point's latitude and longitude are stored.
        BasketStore.get().saveAddressLatLng(place.getPoint().getLatitude(), place.getPoint().getLongitude());
    }

    private void openMain() {
        // finish removes the launcher, so Back from MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Its result comes back through onActivityResult under REQUEST_PLACE_PICKER.
     */
    void startPlacePicker() {
        YandexPlacePicker.IntentBuilder builder = new YandexPlacePicker.IntentBuilder();
        builder.setYandexMapsKey("YOUR_YANDEX_MAPS_KEY");
        startActivityForResult(builder.build(this), REQUEST_PLACE_PICKER);
    }

    /**
     * Opens the system details screen of this app's package, where the user can change its
     * permissions.
     */
    void showSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLACE_PICKER) {
            // The place is required: without one the picker is shown again.
            if (resultCode == Activity.RESULT_OK) {
                // Feeds the zip; once the payload (and any intro) is also ready, MainActivity
                // opens.
                place.onNext(YandexPlacePicker.getPlace(data));
            } else {
                askLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets LaunchActivityPermissionsDispatcher act on the grant results of its own
        // request.
        LaunchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the chain, so openMain cannot run after the activity is destroyed.
        subscription.unsubscribe();
        if (introViewModel != null) {
            // introViewModel exists only when the intro was shown, hence the null check.
            introViewModel.dispose();
        }
    }

    private static class IntroPagerAdapter extends FragmentPagerAdapter {
        private final String[] pages;

        IntroPagerAdapter(FragmentManager fragmentManager, String[] pages) {
            super(fragmentManager);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for positions from 0 to getCount minus 1, so each index falls within
            // pages.
            return IntroPageFragment.newInstance(pages[position]);
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }

    public static class IntroPageFragment extends Fragment {
        /**
         * The text goes in the arguments bundle, which the framework restores when it recreates
         * the fragment.
         */
        static IntroPageFragment newInstance(String text) {
            IntroPageFragment fragment = new IntroPageFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(requireContext());
            text.setGravity(Gravity.CENTER);
            // setPadding takes pixels, while setTextSize takes scaled sp units.
            text.setPadding(48, 48, 48, 48);
            text.setTextSize(22);
            text.setText(requireArguments().getString("text"));
            return text;
        }
    }
}
