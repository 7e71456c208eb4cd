package ru.drasazo.marketplace.util;

import android.util.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Binds streams to setters of a view or fragment. Values arrive on the main thread, always after
 * the current call; clear() drops every binding.
 */
public class RxBinderUtil {
    private final String tag;
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    public RxBinderUtil(Object target) {
        this.tag = target.getClass().getSimpleName();
    }

    public void clear() {
        compositeSubscription.clear();
    }

    public <T> void bindProperty(Observable<T> observable, Action1<T> setter) {
        compositeSubscription.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setter, e -> Log.e(tag, "bindProperty", e)));
    }
}
