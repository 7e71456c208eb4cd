package ru.drasazo.marketplace.viewmodel;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the view models: store subscriptions live between subscribeToDataStore and
 * unsubscribeFromDataStore, which may alternate many times on one instance.
 */
public abstract class AbstractViewModel {

    private CompositeSubscription compositeSubscription;

    abstract void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription);

    public void subscribeToDataStore() {
        unsubscribeFromDataStore();
        compositeSubscription = new CompositeSubscription();
        subscribeToDataStoreInternal(compositeSubscription);
    }

    public void unsubscribeFromDataStore() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
            compositeSubscription = null;
        }
    }

    public void dispose() {
        unsubscribeFromDataStore();
    }
}
