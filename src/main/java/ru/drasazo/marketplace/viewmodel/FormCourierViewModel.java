/*
 * Manages the delivery address step of a courier order. An address can come from a saved user
 * address, a map place, a geocoded text or the coordinates already on the delivery constructor.
 * Each is posted through BasketStore, and the returned basket's address is both emitted and stored
 * back on BasketStore's delivery constructor, the state shared with the other forms. selectPlace
 * and setPlace set loading true before posting, and each post sets it false when it ends, whether
 * it succeeds or fails. The error flag and server error text follow address presence and the
 * validation messages on each basket the store streams.
 */
package ru.drasazo.marketplace.viewmodel;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.DeliveryAddress;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAddress;
import ru.drasazo.marketplace.model.basket.BasketValidationMessage;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class FormCourierViewModel extends AbstractViewModel {

    /**
     * Usable saved addresses offered for the user to choose from.
     */
    private BehaviorSubject<List<DeliveryAddress>> placesObservable =
            BehaviorSubject.create();
    /**
     * Map area to open a picker on. It is null when there is no located address.
     */
    private BehaviorSubject<LatLngBounds> boundsObservable =
            BehaviorSubject.create();
    private BehaviorSubject<Boolean> addressLoadingObservable =
            BehaviorSubject.create();
    private BehaviorSubject<BasketAddress> basketAddressObservable =
            BehaviorSubject.create();
    /**
     * Written both by the address subscription and by validateAddress, so whichever writes last
     * decides what is shown.
     */
    private BehaviorSubject<Boolean> errorVisibleObservable =
            BehaviorSubject.create();
    private BehaviorSubject<String> serverErrorObservable =
            BehaviorSubject.create();

    //----------------------------------------------------------------------------------------------
    // Class Lifecycle
    //----------------------------------------------------------------------------------------------

    public FormCourierViewModel() {
        update();
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        compositeSubscription.add(
                basketAddressObservable.doOnError(throwable ->
                        Log.d("basketAddressObservable", throwable.getMessage()))
                        .subscribe(basketAddress -> {
                            // Any non-null address hides the error here, even if validation then
                            // shows it again.
                            if (basketAddress != null) {
                                errorVisibleObservable.onNext(false);
                            } else {
                                errorVisibleObservable.onNext(true);
                            }
                        }));
        compositeSubscription.add(
                BasketStore.get().getBasketStream()
                        .doOnError(throwable -> Log.d("validateAddress error: ", throwable.getMessage()))
                        .subscribe(this::validateAddress));
        // Each user emission may auto-select the first saved address.
        compositeSubscription.add(
                UserStore.get().getUserObservable().subscribe(this::selectAddress));
    }

    public void selectAddress(User user) {
        if (user != null) {
            // A saved address counts only if it converts to a plain object and has both address
            // text and coordinates.
            List<DeliveryAddress> addresses = Stream.of(user.getDeliveryAddresses())
                    .map(DeliveryAddress::toPlainObject)
                    .withoutNulls()
                    .filter(deliveryAddress -> deliveryAddress.getAddress() != null)
                    .filter(DeliveryAddress::hasCoordinates)
                    .toList();
            // A resource flag decides whether the first usable address is selected without asking.
            boolean shouldSelect = MyApplication.getContext()
                    .getResources()
                    .getBoolean(R.bool.select_first_saved_address);
            if (addresses.size() > 0 && shouldSelect) {
                selectPlace(addresses.get(0));
            }
        }
    }

    public void setDeliveryFlat(String flat) {
        // Entrance details go onto the delivery constructor's current address. With no address set
        // yet, the value is dropped; the floor and porch setters below work the same way.
        BasketAddress basketAddress = BasketStore.get().getDeliveryConstructor().getBasketAddress();
        if (basketAddress != null) {
            basketAddress.setApartment(flat);
        }
    }

    public void setDeliveryFloor(String floor) {
        BasketAddress basketAddress = BasketStore.get().getDeliveryConstructor().getBasketAddress();
        if (basketAddress != null) {
            basketAddress.setFloor(floor);
        }
    }

    public void setDeliveryPorch(String porch) {
        BasketAddress basketAddress = BasketStore.get().getDeliveryConstructor().getBasketAddress();
        if (basketAddress != null) {
            basketAddress.setStaircase(porch);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------

    public Observable<List<DeliveryAddress>> getPlaces() {
        // Each getter delivers on the Android main thread, and the two error getters also buffer
        // under backpressure.
        return placesObservable
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LatLngBounds> getBounds() {
        return boundsObservable
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isAddressLoading() {
        return addressLoadingObservable
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BasketAddress> getBasketAddress() {
        return basketAddressObservable
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isErrorVisible() {
        return errorVisibleObservable
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getServerError() {
        return serverErrorObservable
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void pickOrSelectPlace() {
        User user = UserStore.get().getUser();
        if (user != null) {
            List<DeliveryAddress> addresses = Stream.of(user.getDeliveryAddresses())
                    .map(DeliveryAddress::toPlainObject)
                    .withoutNulls()
                    .filter(deliveryAddress -> deliveryAddress.getAddress() != null)
                    .filter(DeliveryAddress::hasCoordinates)
                    .toList();
            // With saved addresses the user chooses from a list; otherwise the map opens around
            // the current address.
            if (addresses.size() > 0) {
                placesObservable.onNext(addresses);
                return;
            }
        }
        initBounds();
    }

    public void initBounds() {
        BasketAddress basketAddress = BasketStore
                .get()
                .getDeliveryConstructor()
                .getBasketAddress();

        LatLngBounds bounds = null;
        if (basketAddress != null && basketAddress.getLat() != null && basketAddress.getLon() != null) {
            // The box reaches 0.001 degrees each way. Example: lat 55.750 and lon 37.620 give
            // southwest 55.749, 37.619 and northeast 55.751, 37.621.
            LatLng sw = new LatLng(basketAddress.getLat() - 0.001, basketAddress.getLon() - 0.001);
            LatLng ne = new LatLng(basketAddress.getLat() + 0.001, basketAddress.getLon() + 0.001);
            bounds = new LatLngBounds(sw, ne);
        }
        // Null is emitted too when there is no located address.
        boundsObservable.onNext(bounds);
    }

    public void selectPlace(DeliveryAddress place) {
        // A null place is ignored and leaves loading unchanged.
        if (place != null) {
            addressLoadingObservable.onNext(true);
            putAddressToBasket(place);
        }
    }

    public void selectPlace(Geocoder geocoder, String stringLocation) {
        try {
            // Only the first geocoder match is used. No match, or an IOException, leaves loading
            // and the basket unchanged.
            List<Address> addresses = geocoder.getFromLocationName(stringLocation, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                double lat = address.getLatitude();
                double lon = address.getLongitude();
                addressLoadingObservable.onNext(true);
                putCoordinatesToBasket(lat, lon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlace(PlaceParcelable place) {
        // A null place is ignored; otherwise loading starts and the place is posted.
        if (place == null) return;

        addressLoadingObservable.onNext(true);
        double lat = place.getPoint().getLatitude();
        double lon = place.getPoint().getLongitude();
        LatLng coordinates = new LatLng(lat, lon);
        putAddressToBasket(place);
    }

    public void update() {
        BasketAddress basketAddress = BasketStore.get().getDeliveryConstructor().getBasketAddress();
        // Only an address with both coordinates is re-posted, because they are unboxed to double
        // here.
        if (basketAddress != null && basketAddress.getLat() != null && basketAddress.getLon() != null) {
            putCoordinatesToBasket(basketAddress.getLat(), basketAddress.getLon());
        }
    }

    //----------------------------------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------------------------------

    private void putCoordinatesToBasket(double lat, double lon) {
        // Posts the coordinates with a backpressure buffer of 10000. Errors are printed and passed
        // to RetryWithDelay.
        BasketStore.get().postAddressLatLng(lat, lon)
                .onBackpressureBuffer(10000)
                .doOnError(Throwable::printStackTrace)
                .retryWhen(new RetryWithDelay(3, 2000))
                .subscribe(basket -> {
                    // Loading is cleared when a basket comes back, or when the post fails for good.
                    addressLoadingObservable.onNext(false);
                    basketAddressObservable.onNext(basket.getBasketAddress());
                    BasketStore.get().getDeliveryConstructor()
                            .setBasketAddress(basket.getBasketAddress());
                    // Of the posting helpers, only this one calls validateAddress on the returned
                    // basket; the two address posts below do not.
                    validateAddress(basket);
                }, throwable -> addressLoadingObservable.onNext(false));
    }

    /**
     * Same flow as the coordinate post, without the backpressure buffer and without the validation
     * call.
     */
    private void putAddressToBasket(PlaceParcelable place) {
        BasketStore.get().postAddress(place)
                .doOnError(Throwable::printStackTrace)
                .retryWhen(new RetryWithDelay(3, 2000))
                .subscribe(basket -> {
                    addressLoadingObservable.onNext(false);
                    basketAddressObservable.onNext(basket.getBasketAddress());
                    BasketStore.get().getDeliveryConstructor()
                            .setBasketAddress(basket.getBasketAddress());
                }, throwable -> addressLoadingObservable.onNext(false));
    }

    /**
     * Posts a saved address the same way a picked place is posted.
     */
    private void putAddressToBasket(DeliveryAddress address) {
        BasketStore.get().postAddress(address)
                .doOnError(Throwable::printStackTrace)
                .retryWhen(new RetryWithDelay(3, 2000))
                .subscribe(basket -> {
                    addressLoadingObservable.onNext(false);
                    basketAddressObservable.onNext(basket.getBasketAddress());
                    BasketStore.get().getDeliveryConstructor()
                            .setBasketAddress(basket.getBasketAddress());
                }, throwable -> addressLoadingObservable.onNext(false));
    }

    /**
     * The first message with one of the four zone or empty-address codes shows its text and the
     * error, then stops. Example: codes other and address_empty show the second message's text.
     * With none of these codes, the text is cleared to null and the error hidden.
     */
    private void validateAddress(Basket basket) {
        for (BasketValidationMessage message : basket.getValidationMessages()) {
            switch (message.getCode()) {
                case "no_delivery_zone_auto":
                case "no_delivery_zone":
                case "address_empty":
                case "delivery_at_no_delivery_zone":
                    serverErrorObservable.onNext(message.getText());
                    errorVisibleObservable.onNext(true);
                    return;
                default:
            }
        }
        serverErrorObservable.onNext(null);
        errorVisibleObservable.onNext(false);
    }
}
