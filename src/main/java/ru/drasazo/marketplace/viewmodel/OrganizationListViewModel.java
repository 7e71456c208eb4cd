/*
 * Publishes the stored restaurants and then the stored organizations as lists when the data store
 * is subscribed, and passes the user's pick of an organization on to whoever is listening. The two
 * list subjects replay their latest list to a subscriber that arrives later. The pick goes through
 * a publish subject, so only subscribers present at that moment receive it.
 */
package ru.drasazo.marketplace.viewmodel;

import java.util.List;

import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.RealmManager;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The stored organizations with their restaurants, and the one the user picks.
 */
public class OrganizationListViewModel extends AbstractViewModel {

    private BehaviorSubject<List<Organization>> organizations = BehaviorSubject.create();
    private BehaviorSubject<List<Restaurant>> restaurants = BehaviorSubject.create();
    /**
     * A publish subject, so a pick made before anyone subscribes is dropped, and it is not
     * replayed to a view that subscribes again.
     */
    private PublishSubject<Organization> selectedOrganization = PublishSubject.create();

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // Restaurants first: the list reads each organization's first restaurant.
        restaurants.onNext(RealmManager.get().getAllRestaurants());
        // Both lists are read from storage only here, so they do not change until the next
        // data-store subscription.
        organizations.onNext(OrganizationStore.get().getOrganizations());
    }

    public Observable<List<Organization>> getOrganizations() {
        return organizations;
    }

    public Observable<List<Restaurant>> getRestaurants() {
        return restaurants;
    }

    public void selectOrganization(Organization organization) {
        selectedOrganization.onNext(organization);
    }

    public Observable<Organization> getSelectedOrganization() {
        return selectedOrganization;
    }
}
