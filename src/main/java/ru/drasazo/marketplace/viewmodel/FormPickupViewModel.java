/*
 * Lets the user choose a takeaway restaurant for pickup and stores the choice as its delivery zone
 * id on BasketStore's delivery constructor. The constructor copies the basket's zone onto the
 * delivery constructor. The selected index is found by matching that zone against the
 * organization's takeaway restaurants, which are queried afresh on each call.
 */
package ru.drasazo.marketplace.viewmodel;

import java.util.List;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.RestaurantStore;
import ru.drasazo.marketplace.model.Restaurant;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FormPickupViewModel {

    /**
     * Starts true and turns false once a zone is known, from the basket or from a selection.
     * Nothing here sets it back.
     */
    private BehaviorSubject<Boolean> errorVisibleObservable =
            BehaviorSubject.create(true);

    //----------------------------------------------------------------------------------------------
    // Contsructors
    //----------------------------------------------------------------------------------------------

    public FormPickupViewModel() {
        Long deliveryZoneId = BasketStore.get().requireBasket().getDeliveryZoneId();
        BasketStore.get().getDeliveryConstructor().setDeliveryZoneId(deliveryZoneId);
        if (deliveryZoneId != null) {
            errorVisibleObservable.onNext(false);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------

    public Observable<Integer> getSelectedRestaurant() {
        Long deliveryZoneId = BasketStore.get().getDeliveryConstructor().getDeliveryZoneId();
        if (deliveryZoneId == null) {
            // -1 means no selection: there is no zone, or no takeaway restaurant has that zone.
            // Example: zones [4, 7] with zone 7 give index 1.
            return Observable.just(-1);
        } else {
            List<Restaurant> restaurants =
                    RestaurantStore.getTakeawayRestaurants(OrganizationStore.get().getOrganizationId());
            for (int i = 0; i < restaurants.size(); i++) {
                if (restaurants.get(i).getDeliveryZoneId() == deliveryZoneId) {
                    return Observable.just(i);
                }
            }
            return Observable.just(-1);
        }
    }

    public Observable<List<Restaurant>> getRestaurants() {
        return Observable.just(
                RestaurantStore.getTakeawayRestaurants(OrganizationStore.get().getOrganizationId()));
    }

    public void selectRestaurant(int index) {
        List<Restaurant> restaurants =
                RestaurantStore.getTakeawayRestaurants(OrganizationStore.get().getOrganizationId());
        // index must lie within the current list, or get throws IndexOutOfBoundsException. The
        // zone id is unboxed to long here.
        long deliveryZoneId = restaurants.get(index).getDeliveryZoneId();
        BasketStore.get().getDeliveryConstructor().setDeliveryZoneId(deliveryZoneId);
        errorVisibleObservable.onNext(false);
    }

    public Observable<Boolean> isErrorVisible() {
        return errorVisibleObservable;
    }
}
