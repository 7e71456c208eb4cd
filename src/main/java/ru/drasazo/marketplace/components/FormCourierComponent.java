/*
 * Compound view for courier delivery details: the flat, porch and floor fields feed a
 * FormCourierViewModel. The view model in turn drives the shown address, a loading spinner, an
 * error row with server text and a dialog of saved places. Each attach creates a fresh view model,
 * wires the three text fields, subscribes it to its data store and then subscribes to its six
 * output streams. Detach cancels all nine and unsubscribes the view model from the store. Choosing
 * the first dialog item asks the view model for map bounds, which are handed to the registered
 * OnStartPickPlaceListener; the host returns the chosen place through setPlace.
 */
package ru.drasazo.marketplace.components;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.DeliveryAddress;
import ru.drasazo.marketplace.model.basket.BasketAddress;
import ru.drasazo.marketplace.util.ObservableHelper;
import ru.drasazo.marketplace.viewmodel.FormCourierViewModel;

import rx.Subscription;

public class FormCourierComponent extends LinearLayout {

    /**
     * Null until the first attach, so setPlace, update or a click on the address row before then
     * throws NullPointerException.
     */
    private FormCourierViewModel viewModel;

    @BindView(R.id.edit_flat)
    EditText editFlat;
    @BindView(R.id.edit_porch)
    EditText editPorch;
    @BindView(R.id.edit_floor)
    EditText editFloor;
    @BindView(R.id.text_address)
    TextView textAddress;
    @BindView(R.id.image_location)
    ImageView imageLocation;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Optional; bounds emitted while it is null are dropped.
     */
    private OnStartPickPlaceListener onStartPickPlaceListener;

    private Subscription placesSub;
    private Subscription boundsSub;
    private Subscription addressLoadingSub;
    private Subscription basketAddressSub;
    private Subscription errorVisibleSub;
    private Subscription serverErrorSub;
    private Subscription flatSub;
    private Subscription porchSub;
    private Subscription floorSub;

    /**
     * Counts the leading add-address item, so at most five saved addresses are offered. With eight
     * valid addresses the dialog shows the add item and the first five.
     */
    private final static int LIST_MAX_SIZE = 6;

    public FormCourierComponent(Context context) {
        super(context);
        init(context);
    }

    public FormCourierComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormCourierComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_form_courier, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Replaced on every attach, so nothing held by the previous view model carries over a
        // detach and reattach.
        this.viewModel = new FormCourierViewModel();

        this.flatSub = ObservableHelper.text(this.editFlat)
                .subscribe(this.viewModel::setDeliveryFlat);
        this.porchSub = ObservableHelper.text(this.editPorch)
                .subscribe(this.viewModel::setDeliveryPorch);
        this.floorSub = ObservableHelper.text(this.editFloor)
                .subscribe(this.viewModel::setDeliveryFloor);

        this.viewModel.subscribeToDataStore();

        // Each emission opens a new dialog.
        this.placesSub = this.viewModel.getPlaces()
                .subscribe(places -> selectPlace(places));
        this.boundsSub = this.viewModel.getBounds()
                .subscribe(bounds -> {
                    if (this.onStartPickPlaceListener != null) {
                        this.onStartPickPlaceListener.run(bounds);
                    }
                });
        this.addressLoadingSub = this.viewModel.isAddressLoading()
                .subscribe(loading -> setProgressVisible(loading));
        this.basketAddressSub = this.viewModel.getBasketAddress()
                .subscribe(address -> showAddress(address));
        this.errorVisibleSub = this.viewModel.isErrorVisible()
                .subscribe(visible -> setErrorVisibility(visible));
        this.serverErrorSub = this.viewModel.getServerError()
                .subscribe(error -> showServerError(error));
    }

    @Override
    protected void onDetachedFromWindow() {
        this.placesSub.unsubscribe();
        this.boundsSub.unsubscribe();
        this.addressLoadingSub.unsubscribe();
        this.basketAddressSub.unsubscribe();
        this.errorVisibleSub.unsubscribe();
        this.serverErrorSub.unsubscribe();
        this.flatSub.unsubscribe();
        this.porchSub.unsubscribe();
        this.floorSub.unsubscribe();

        // Done after the component's own subscriptions are cancelled, pairing with
        // subscribeToDataStore in onAttachedToWindow.
        this.viewModel.unsubscribeFromDataStore();

        super.onDetachedFromWindow();
    }

    public void setOnStartPickPlaceListener(OnStartPickPlaceListener listener) {
        this.onStartPickPlaceListener = listener;
    }

    private void selectPlace(List<DeliveryAddress> places) {
        Context context = getContext();

        // Drops null entries and any place without an address or without coordinates.
        // validAddresses is mapped from the same list, so index i in both refers to the same
        // place.
        List<DeliveryAddress> filteredPlaces = Stream.of(places)
                .withoutNulls()
                .filter(place -> place.getAddress() != null && place.hasCoordinates())
                .toList();
        List<String> validAddresses = Stream.of(filteredPlaces)
                .map(place -> place.getAddress())
                .toList();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The add-address string always comes first. Stream.of on the list yields its elements in
        // order, and limit cuts the whole list, header included, to LIST_MAX_SIZE.
        List<String> list = Stream.of(new ArrayList<String>() {{
            // add pick address item
            add(getResources().getString(R.string.form_courier_add_adress));
            // add places
            addAll(validAddresses);
        }}).limit(LIST_MAX_SIZE).toList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.menu_alert_list_item, list);

        // item is the tapped row. Row 0 is the add-address entry; other rows are shifted down by
        // one to index filteredPlaces, so tapping row 3 selects filteredPlaces.get(2).
        builder.setAdapter(adapter, (dialog, item) -> {
            if (item > 0) {
                item--;

                // An index past the filtered list yields null here instead of throwing.
                DeliveryAddress place = item < filteredPlaces.size() ? filteredPlaces.get(item) : null;
                // A place with coordinates goes straight to the view model. Otherwise its full
                // address, or the matching validAddresses entry, is passed to the view model
                // together with a new Geocoder.
                if (place != null && place.hasCoordinates()) {
                    this.viewModel.selectPlace(place);
                } else {
                    final String address = place != null ?
                            place.getFullAddress() :
                            (item < validAddresses.size() ? validAddresses.get(item) : null);
                    if (address != null) {
                        Geocoder geocoder = new Geocoder(context);
                        this.viewModel.selectPlace(geocoder, address);
                    }
                }
            } else if (item == 0) {
                // Starts the pick-on-map flow; any bounds the view model then emits arrive through
                // boundsSub.
                this.viewModel.initBounds();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Swaps the location icon and the spinner so exactly one of them is shown.
     */
    private void setProgressVisible(Boolean visible) {
        if (visible) {
            this.imageLocation.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.imageLocation.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * When an address is present, fills porch, flat and floor from its staircase, apartment and
     * floor. A missing or empty address text falls back to the pick-address prompt in the
     * secondary colour.
     */
    private void showAddress(BasketAddress value) {
        if (value != null) {
            this.editPorch.setText(value.getStaircase());
            this.editFlat.setText(value.getApartment());
            this.editFloor.setText(value.getFloor());
        }

        if (value == null || value.getAddress() == null || value.getAddress().isEmpty()) {
            this.textAddress.setTextColor(getResources().getColor(R.color.text_secondary_black));
            this.textAddress.setText(R.string.ordering_pick_address);
        } else {
            this.textAddress.setTextColor(getResources().getColor(R.color.text_primary_black));
            this.textAddress.setText(value.getAddress());
        }
    }

    private void setErrorVisibility(boolean visible) {
        this.findViewById(R.id.form_error).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes into the text view inside the container that setErrorVisibility toggles; a null error
     * shows the generic courier error message.
     */
    private void showServerError(String error) {
        TextView textError = this.findViewById(R.id.form_error_text);
        if (error != null) {
            textError.setText(error);
        } else {
            textError.setText(getResources().getString(R.string.form_courier_error));
        }
    }

    /**
     * Wired by the view binding to clicks on the delivery-address row.
     */
    @OnClick(R.id.layout_delivery_address)
    void pickPlace() {
        this.viewModel.pickOrSelectPlace();
    }

    /**
     * Forwards a place chosen outside this view to the view model, which exists only after the
     * first attach.
     */
    public void setPlace(PlaceParcelable place) {
        this.viewModel.setPlace(place);
    }

    public void update() {
        this.viewModel.update();
    }

    /**
     * Receives the map bounds with which place picking should start.
     */
    public interface OnStartPickPlaceListener {
        void run(LatLngBounds bounds);
    }
}
