/*
 * Hosts the delivery-details step of ordering. It creates an OrderDeliveryViewModel in onCreate
 * and hands it to OrderDeliveryView only while resumed; the view model's data-store link follows
 * the view's lifetime. The "onInit" argument picks both the screen title and where a successful
 * continue leads, MenuFragment or BasketFragment, each after logging an analytics event. When the
 * courier form asks for a place, the request goes through
 * OrderDeliveryFragmentPermissionsDispatcher, which calls startPlacePicker once location
 * permission is held. The picker's answer comes back in onActivityResult and is written into the
 * form, or cleared on cancel.
 */
package ru.drasazo.marketplace.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLngBounds;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.brirevel.yandexplacepicker.YandexPlacePicker;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.components.FormCourierComponent;
import ru.drasazo.marketplace.view.OrderDeliveryView;
import ru.drasazo.marketplace.viewmodel.OrderDeliveryViewModel;

public class OrderDeliveryFragment extends AbstractFragment {

    public static final String TAG = OrderDeliveryFragment.class.getSimpleName();
    /**
     * Request code for the place-picker activity, matched in onActivityResult. It has the same
     * value 1 as the dispatcher's permission request code, but the two come back through different
     * callbacks, so they do not clash.
     */
    private static final int REQUEST_PLACE_PICKER = 1;

    private OrderDeliveryViewModel viewModel;
    private Unbinder unbinder;

    @BindView(R.id.order_delivery_view_order_delivery)
    OrderDeliveryView orderDeliveryView;

    // The same component that OrderDeliveryView binds, under its one id.
    @BindView(R.id.courier_form)
    FormCourierComponent formCourierComponent;

    /**
     * Read once from the arguments in onCreate and stays false when there are no arguments;
     * onResume uses it again to choose the title.
     */
    private boolean mOnInit;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected MainView getBaseView() {
        return (MainView) super.getBaseView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new OrderDeliveryViewModel();

        // Data
        if (getArguments() != null){
            // With onInit true there is no up arrow and continue opens MenuFragment. Otherwise,
            // with onInit false or missing or with no arguments at all, continue opens
            // BasketFragment.
            mOnInit = getArguments().getBoolean("onInit");
            // Only this branch touches the up arrow; onResume sets the title and drawer state but
            // leaves the arrow as it is here.
            if(mOnInit){
                ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
                viewModel.getOrderContinueSuccessful().subscribe(aVoid -> {
                    AnalyticsProvider.userFilledDeliveryInfo();
                    getBaseView().goTo(new MenuFragment(), true);
                });
            }
        }
        // Runs whenever the branch above did not subscribe, so each creation registers exactly one
        // continue handler: args null gives basket, onInit false gives basket, and onInit true
        // gives menu.
        if (!mOnInit) {
            viewModel.getOrderContinueSuccessful().subscribe(aVoid -> {
                AnalyticsProvider.userFilledDeliveryInfo();
                getBaseView().goTo(new BasketFragment());
            });
        }

        // Loading flags from the view model are forwarded straight to the host's progress
        // indicator.
        viewModel.getIsLoading().subscribe(getBaseView()::setProgress);

        // Needed so that onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_delivery, container, false);
        // Binding fills orderDeliveryView and formCourierComponent; they are usable only until
        // unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unsubscribeFromDataStore in onDestroyView, so the data-store link follows
        // the view's lifetime while the view model itself lives until onDestroy.
        viewModel.subscribeToDataStore();
        // Place requests go through the dispatcher, which checks fine-location permission first
        // and may defer startPlacePicker until the permission result arrives; the bounds are
        // carried along to that call.
        formCourierComponent.setOnStartPickPlaceListener(bounds ->
                OrderDeliveryFragmentPermissionsDispatcher.startPlacePickerWithCheck(OrderDeliveryFragment.this, bounds));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view holds the view model only between onResume and onPause, where null is passed so
        // the view drops it.
        orderDeliveryView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        if (!mOnInit) {
            baseView.setTitle(getString(R.string.title_order_delivery));
        }else{
            baseView.setTitle(getString(R.string.title_order_delivery_on_init));
        }
        // This step hides the basket and locks the navigation drawer, unlike the list screens,
        // which enable it.
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(false);
        baseView.setDrawerEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        orderDeliveryView.setViewModel(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can either run a deferred place-picker launch or open the
        // app settings.
        OrderDeliveryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.unsubscribeFromDataStore();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the field is null, so no other callback may use viewModel once onDestroy has
        // run.
        viewModel.dispose();
        viewModel = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow returns to the previous screen through the host instead of the default
        // handling.
        if (id == android.R.id.home) {
            MainView baseView = getBaseView();
            baseView.goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PLACE_PICKER) {
            // A cancelled or failed pick, or a detached activity, clears the form's place rather
            // than keeping an earlier value.
            if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                PlaceParcelable place = YandexPlacePicker.getPlace(data);
                formCourierComponent.setPlace(place);
            } else {
                formCourierComponent.setPlace(null);
            }
        } else {
            // Other request codes get the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void startPlacePicker(LatLngBounds bounds) {
        YandexPlacePicker.IntentBuilder builder = new YandexPlacePicker.IntentBuilder();

        builder.setYandexMapsKey("YOUR_YANDEX_MAPS_KEY");

        // Without an attached activity no intent can be built, so the request is dropped and
        // onActivityResult is never called for it.
        if (getActivity() != null) {
            startActivityForResult(builder.build(getActivity()), REQUEST_PLACE_PICKER);
        }
    }

    /**
     * Called by the dispatcher after location permission is denied and the system will show no
     * rationale. It opens this app's details page in the system settings, where the permission can
     * be granted by hand.
     */
    void showSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
