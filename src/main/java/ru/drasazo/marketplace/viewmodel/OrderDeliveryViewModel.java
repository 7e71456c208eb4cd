/*
 * Drives the delivery step of an order: choosing courier or pickup, knowing which of the two the
 * organization offers, and sending the delivery details on continue. The organization's delivery
 * and takeaway flags combine into a DeliveryTypeAvailable value. That value picks a default type
 * unless BasketStore's delivery constructor already holds a choice. Every type change is written
 * back to the constructor's takeaway flag. continueOrder checks the constructor locally, uploads
 * it with retries, and reports loading, error codes or success through subjects.
 */
package ru.drasazo.marketplace.viewmodel;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Delivery;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketValidationMessage;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import static ru.drasazo.marketplace.model.Delivery.COURIER;
import static ru.drasazo.marketplace.model.Delivery.NONE;
import static ru.drasazo.marketplace.model.Delivery.PICKUP;
import static ru.drasazo.marketplace.util.Utils.isEmpty;

public class OrderDeliveryViewModel extends AbstractViewModel {

    public static final String TAG = "OrderDeliveryViewModel";

    /**
     * Values sent on getConnectionError: an IOException maps to NETWORK_ERROR, an HttpException to
     * SERVER_ERROR, and any other failure to UNKNOWN_ERROR.
     */
    public static final String SERVER_ERROR = "server_error";
    public static final String NETWORK_ERROR = "network_error";
    public static final String UNKNOWN_ERROR = "unknown_error";

    /**
     * Derived from the two organization flags: both true gives COURIER_AND_PICKUP, delivery only
     * gives ONLY_COURIER, takeaway only gives ONLY_PICKUP, and neither gives NONE.
     */
    public enum DeliveryTypeAvailable {
        NONE, ONLY_COURIER, ONLY_PICKUP, COURIER_AND_PICKUP
    }

    private BehaviorSubject<Delivery> deliveryType = BehaviorSubject.create(COURIER);
    private BehaviorSubject<DeliveryTypeAvailable> deliveryTypeAvailable = BehaviorSubject.create();

    private PublishSubject<Void> orderContinue = PublishSubject.create();
    private PublishSubject<Void> orderContinueSuccessful = PublishSubject.create();

    /**
     * Both are fed from the current organization in subscribeToDataStoreInternal.
     */
    private BehaviorSubject<Boolean> hasDeliveryObservable = BehaviorSubject.create(true);
    private BehaviorSubject<Boolean> hasTakeawayObservable = BehaviorSubject.create();

    private PublishSubject<String> connectionError = PublishSubject.create();
    private BehaviorSubject<Boolean> isLoading = BehaviorSubject.create(false);

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        Basket basket = BasketStore.get().getBasket();

        // The saved basket's takeaway flag sets the first type, with courier when there is no
        // basket. Through setDeliveryType this also sets the constructor's takeaway flag, which
        // the mapping below reads.
        if (basket != null) {
            if (basket.isTakeaway()) {
                setDeliveryType(PICKUP);
            } else {
                setDeliveryType(COURIER);
            }
        } else {
            setDeliveryType(COURIER);
        }

        Organization organization = OrganizationStore.get().getOrganization();
        hasDeliveryObservable.onNext(organization.isHasDelivery());
        hasTakeawayObservable.onNext(organization.isHasTakeaway());

        // combineLatest emits only once both subjects hold a value; hasTakeawayObservable has no
        // start value, so the onNext just above is what allows the first emission.
        compositeSubscription.add(Observable.combineLatest(hasDeliveryObservable, hasTakeawayObservable,
                ((hasDelivery, hasTakeaway) -> {
                    if (hasDelivery) {
                        return hasTakeaway ? DeliveryTypeAvailable.COURIER_AND_PICKUP : DeliveryTypeAvailable.ONLY_COURIER;
                    } else {
                        return hasTakeaway ? DeliveryTypeAvailable.ONLY_PICKUP : DeliveryTypeAvailable.NONE;
                    }
                }))
                .subscribe(this.deliveryTypeAvailable::onNext));
        // A takeaway flag or a saved address in the constructor keeps its choice; otherwise the
        // offered types decide, and NONE leaves the choice to the user when both are offered.
        // Example: takeaway false, no address and ONLY_PICKUP gives PICKUP, which setDeliveryType
        // stores as takeaway true.
        compositeSubscription.add(deliveryTypeAvailable.map(type -> {
            Basket deliveryConstructor = BasketStore.get().getDeliveryConstructor();

            if (deliveryConstructor.isTakeaway() || deliveryConstructor.getBasketAddress() != null) {
                return deliveryConstructor.isTakeaway() ? PICKUP : COURIER;
            }
            switch (type) {
                case ONLY_COURIER:
                    return COURIER;
                case ONLY_PICKUP:
                    return PICKUP;
                case COURIER_AND_PICKUP:
                default:
                    return NONE;
            }
        }).subscribe(this::setDeliveryType));
        // switchOnNext follows only the latest continueOrder, so a new press drops the previous
        // upload's result. Each press turns loading on. A check that fails returns a single null,
        // which turns loading off without signalling success.
        compositeSubscription.add(Observable.switchOnNext(orderContinue
                .map(aVoid -> {
                    isLoading.onNext(true);

                    Basket requiredBasket = BasketStore.get().requireBasket();
                    Basket deliveryConstructor = BasketStore.get().getDeliveryConstructor();

                    // Pickup needs a delivery zone id. Courier needs an address with non-empty
                    // text and, judged on the saved basket, none of the zone or address codes that
                    // containsValidationMessages checks.
                    if (deliveryConstructor.isTakeaway() && isEmpty(deliveryConstructor.getDeliveryZoneId())) {
                        return Observable.<Basket>just(null);
                    }

                    if (!deliveryConstructor.isTakeaway() && (deliveryConstructor.getBasketAddress() == null
                            || isEmpty(deliveryConstructor.getBasketAddress().getAddress()))) {
                        return Observable.<Basket>just(null);
                    }

                    if (!deliveryConstructor.isTakeaway() && containsValidationMessages(requiredBasket)) {
                        return Observable.<Basket>just(null);
                    }

                    // An upload happens only when both contact name and phone are filled. After
                    // RetryWithDelay(3, 1500) gives up, the failure becomes an error code and the
                    // inner stream completes empty, so the outer stream keeps serving later
                    // presses.
                    if (!isEmpty(deliveryConstructor.getContactName()) && !isEmpty(deliveryConstructor.getContactPhone())) {
                        return BasketStore.get().putDeliveryConstructor()
                                .retryWhen(new RetryWithDelay(3, 1500))
                                .doOnError(throwable -> {
                                    isLoading.onNext(false);

                                    String error = UNKNOWN_ERROR;
                                    if (throwable instanceof IOException) {
                                        error = NETWORK_ERROR;
                                    } else if (throwable instanceof HttpException) {
                                        error = SERVER_ERROR;
                                    }

                                    connectionError.onNext(error);
                                })
                                .onErrorResumeNext(Observable.empty());
                    } else {
                        return Observable.<Basket>just(null);
                    }
                }).doOnNext(response -> isLoading.onNext(true))).subscribe(updatedBasket -> {
                    isLoading.onNext(false);

                    // A returned basket counts as success unless it carries one of the four
                    // blocking codes; other validation messages do not stop it.
                    if (updatedBasket != null) {
                        if (updatedBasket.getValidationMessages().size() > 0) {
                            if (containsValidationMessages(updatedBasket)) {
                                return;
                            }
                        }
                        orderContinueSuccessful.onNext(null);
                    }
                }));
    }

    /**
     * Only PICKUP sets takeaway, so COURIER and NONE both clear it in the delivery constructor.
     */
    public void setDeliveryType(Delivery deliveryType) {
        this.deliveryType.onNext(deliveryType);
        BasketStore.get().getDeliveryConstructor().setTakeaway(deliveryType == Delivery.PICKUP);
    }

    public Observable<Delivery> getDeliveryType() {
        return deliveryType;
    }

    public void continueOrder() {
        orderContinue.onNext(null);
    }

    public Observable<Void> getOrderContinueSuccessful() {
        return orderContinueSuccessful;
    }

    public Observable<DeliveryTypeAvailable> getDeliveryTypeAvailable() {
        return deliveryTypeAvailable;
    }

    public Observable<String> getConnectionError() {
        return connectionError;
    }

    public Observable<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * True when any message code is one of the four zone or address codes; an empty list gives
     * false.
     */
    private boolean containsValidationMessages(Basket basket) {
        for (BasketValidationMessage basketValidationMessage : basket.getValidationMessages()) {
            switch (basketValidationMessage.getCode()) {
                case "delivery_at_no_delivery_zone":
                case "no_delivery_zone_auto":
                case "address_empty":
                case "no_delivery_zone":
                    return true;
            }
        }

        return false;
    }
}
