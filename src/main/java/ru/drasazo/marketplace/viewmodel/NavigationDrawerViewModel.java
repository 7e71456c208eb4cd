package ru.drasazo.marketplace.viewmodel;

import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Organization;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Drawer header: the current organization and whether there are several. Both are read from the
 * store when asked, as LaunchActivity has stored the organizations before the drawer opens.
 */
public class NavigationDrawerViewModel extends AbstractViewModel {

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
    }

    public Observable<Organization> getOrganization() {
        return Observable.just(OrganizationStore.get().getOrganization());
    }

    public Observable<Boolean> isMultiOrganization() {
        return Observable.just(OrganizationStore.get().isMultiOrganization());
    }
}
