/*
 * Keeps the current basket for the basket screen and turns user edits into server requests through
 * BasketStore. Each user action arrives on a subject, and subscribeToDataStoreInternal wires each
 * subject into a pipeline that calls the store and pushes every successful reply into
 * basketObservable; the edit pipelines in turn read that basket through withLatestFrom. A shared
 * requestsCount goes up when a request or batch starts and down when it ends or fails, and
 * isLoading mirrors whether it is non-zero. Failures are reduced to one of three error strings on
 * connectionError. Promo code state flows from the store's meta stream into the success, applied
 * and visibility subjects.
 */
package ru.drasazo.marketplace.viewmodel;

import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketValidationMessage;
import ru.drasazo.marketplace.model.basket.meta.BasketPromoCodeMeta;
import ru.drasazo.marketplace.model.basket.promo.Promo;
import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonus;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class BasketViewModel extends AbstractViewModel {

    public static final String TAG = "BasketViewModel";

    /**
     * Values emitted on connectionError, chosen by the exception type of the failed request.
     */
    public static final String SERVER_ERROR = "server_error";
    public static final String NETWORK_ERROR = "network_error";
    public static final String UNKNOWN_ERROR = "unknown_error";

    /**
     * Latest basket; being a BehaviorSubject, it replays it to new subscribers and lets
     * withLatestFrom compare edits against it.
     */
    private BehaviorSubject<Basket> basketObservable = BehaviorSubject.create();
    /**
     * Number of request batches in flight, starting at zero; isLoading is derived from it.
     */
    private BehaviorSubject<Integer> requestsCount = BehaviorSubject.create(0);
    private PublishSubject<String> promoCode = PublishSubject.create();

    private BehaviorSubject<Boolean> isLoading = BehaviorSubject.create(false);
    private BehaviorSubject<Boolean> isPromoCodeLoading = BehaviorSubject.create(false);
    private PublishSubject<Boolean> isPromoCodeSuccessful = PublishSubject.create();
    private BehaviorSubject<Boolean> isPromoCodeApplied = BehaviorSubject.create(false);
    private BehaviorSubject<Boolean> isPromoCodeVisible = BehaviorSubject.create(false);
    private BehaviorSubject<List<BasketValidationMessage>> validationMessages = BehaviorSubject.create();
    /**
     * Each emission is a whole source stream; switchOnNext follows only the most recently set one,
     * so setting a new source drops the old one.
     */
    private PublishSubject<Observable<Map<String, Long>>> itemsAmountObservable = PublishSubject.create();
    private PublishSubject<Observable<Map<Long, Map<String, Long>>>> selectBonusesObservable = PublishSubject.create();
    private PublishSubject<Observable<Pair<Long, Boolean>>> promoDelayObservable = PublishSubject.create();
    private PublishSubject<Integer> removeItem = PublishSubject.create();
    private PublishSubject<Void> orderConfirm = PublishSubject.create();
    private PublishSubject<String> connectionError = PublishSubject.create();
    private PublishSubject<Void> deletePromoCode = PublishSubject.create();

    /**
     * Every pipeline is added to the given CompositeSubscription, so unsubscribing it stops all of
     * them at once.
     */
    @Override
    void subscribeToDataStoreInternal(final CompositeSubscription compositeSubscription) {
        // The cached basket is emitted alongside the network fetch, so the screen can show
        // something before the fetch completes. A failed fetch goes through onError.
        compositeSubscription.add(
                BasketStore.get().fetchBasket()
                        .mergeWith(Observable.just(BasketStore.get().getBasket()))
                        .subscribe(basket -> {
                            basketObservable.onNext(basket);
                        }, this::onError)
        );

        // Amount edits are debounced for one second, so only the map that stays unchanged that
        // long is compared with the basket.
        compositeSubscription.add(
                Observable.switchOnNext(itemsAmountObservable)
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .withLatestFrom(basketObservable, (map, basket) -> {
                            List<BasketItem> items = basket.getItems();
                            List<Observable<?>> requests = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                BasketItem item = items.get(i);
                                // An item whose amount already matches the map produces no
                                // request.
                                if (item.getAmount() != map.get(item.getId())) {
                                    // Example: map {"a": 2, "b": 0} against items a (amount 1) and
                                    // b (amount 3) yields a PUT of a with amount 2 and a DELETE of
                                    // b.
                                    if (map.get(item.getId()) == 0) {
                                        requests.add(BasketStore.get().deleteBasketItem(item.getId())
                                                .retryWhen(new RetryWithDelay(3, 700))
                                                .onErrorReturn(throwable -> null)
                                        );
                                    } else {
                                        // The item inside the current basket is changed before the
                                        // PUT, so the cached basket already shows the new amount.
                                        item.setAmount(map.get(item.getId()));
                                        // Each request is retried through RetryWithDelay, and a
                                        // final failure becomes a null value, so one failed item
                                        // never stops the zip below from firing.
                                        requests.add(BasketStore.get().putBasketItem(item)
                                                .retryWhen(new RetryWithDelay(3, 700))
                                                .onErrorReturn(throwable -> null)
                                        );
                                    }
                                }
                            }
                            // An empty list is filtered out next, so an unchanged map neither
                            // raises the counter nor triggers a refetch.
                            return requests;
                        })
                        .filter(requests -> !requests.isEmpty())
                        .map(Observable::from)
                        .doOnNext(observable -> incRequestsCount())
                        .flatMap(observable -> Observable.zip(observable, objects -> {
                            // Runs only after every request in the batch has emitted; one fresh
                            // fetch then replaces all the per-item replies.
                            return BasketStore.get().fetchBasket()
                                    .retryWhen(new RetryWithDelay(3, 1000))
                                    .doOnError(throwable -> {
                                        // The batch's counter increment is undone here on failure,
                                        // and the empty resume keeps the outer pipeline alive.
                                        decRequestsCount();
                                        String error;
                                        if (throwable instanceof IOException) {
                                            error = NETWORK_ERROR;
                                        } else if (throwable instanceof HttpException) {
                                            error = SERVER_ERROR;
                                        } else {
                                            error = UNKNOWN_ERROR;
                                        }
                                        connectionError.onNext(error);
                                    }).onErrorResumeNext(Observable.empty());
                        }))
                        .flatMap(basketObservable -> basketObservable)
                        .subscribe(basket -> {
                            // One decrement per batch, matching the single increment made in
                            // doOnNext.
                            decRequestsCount();
                            basketObservable.onNext(basket);
                        })
        );

        // Bonus selections are debounced like amounts; the map is keyed by promo id, then by bonus
        // id, giving the chosen dish id.
        compositeSubscription.add(
                Observable.switchOnNext(selectBonusesObservable)
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .withLatestFrom(basketObservable, (map, basket) -> {
                            List<Promo> promos = basket.getPromos();
                            List<Observable<?>> requests = new ArrayList<>();
                            for (Promo promo : promos) {
                                List<Bonus> bonuses = promo.getBonuses();
                                for (Bonus bonus : bonuses) {
                                    // A promo absent from the map is skipped entirely, since this
                                    // check fails for its first bonus.
                                    if (!map.containsKey(promo.getId())) {
                                        break;
                                    }
                                    if (bonus instanceof SelectBonus) {
                                        Long dishId = map.get(promo.getId()).get(bonus.getId());
                                        // A missing or null dish id also ends the scan of this
                                        // promo's remaining bonuses, not just this one.
                                        if (!map.get(promo.getId()).containsKey(bonus.getId())
                                                || dishId == null) {
                                            break;
                                        }
                                        Long prevDishId = ((SelectBonus) bonus).getSelectedDishId();
                                        // Example: a map giving dish 42 for a bonus already
                                        // showing 42 sends nothing; giving 7 sends one
                                        // putPromoSelectDish.
                                        if (prevDishId != null
                                                && dishId.equals(prevDishId)) {
                                            continue;
                                        }

                                        requests.add(BasketStore.get()
                                                .putPromoSelectDish(promo.getId(), bonus.getId(), dishId)
                                                .retryWhen(new RetryWithDelay(3, 700))
                                                .onErrorReturn(throwable -> null));
                                    }
                                }
                            }
                            return requests;
                        })
                        .filter(requests -> !requests.isEmpty())
                        .map(Observable::from)
                        .doOnNext(observable -> incRequestsCount())
                        .flatMap(observable -> Observable.zip(observable, objects -> {
                            return BasketStore.get().fetchBasket()
                                    .retryWhen(new RetryWithDelay(3, 1000))
                                    .doOnError(throwable -> {
                                        decRequestsCount();
                                        String error;
                                        if (throwable instanceof IOException) {
                                            error = NETWORK_ERROR;
                                        } else if (throwable instanceof HttpException) {
                                            error = SERVER_ERROR;
                                        } else {
                                            error = UNKNOWN_ERROR;
                                        }
                                        connectionError.onNext(error);
                                    }).onErrorResumeNext(Observable.empty());
                        }))
                        .flatMap(basketObservable -> basketObservable)
                        .subscribe(basket -> {
                            decRequestsCount();
                            basketObservable.onNext(basket);
                        })
        );

        // Promo delay toggles are not debounced: each pair raises the counter and sends one
        // request.
        compositeSubscription.add(
                Observable.switchOnNext(promoDelayObservable)
                        .doOnNext(pair -> incRequestsCount())
                        .flatMap(pair -> {
                            return BasketStore.get()
                                    .putPromoDelay(pair.first, pair.second)
                                    .doOnError(this::onError)
                                    .onErrorResumeNext(Observable.empty());
                        })
                        .subscribe(basket -> {
                            decRequestsCount();
                            basketObservable.onNext(basket);
                        })
        );

        // Loading stays true while any batch is still counted.
        compositeSubscription.add(
                requestsCount.subscribe(count -> isLoading.onNext(count != 0))
        );

        compositeSubscription.add(
                promoCode.doOnNext(item -> {
                    incRequestsCount();
                    isPromoCodeLoading.onNext(true);
                }).flatMap(code -> {
                    return BasketStore.get().putPromoCode(code)
                            .doOnError(throwable -> {
                                onError(throwable);
                                isPromoCodeLoading.onNext(false);
                            }).onErrorResumeNext(Observable.empty());
                }).subscribe(meta -> {
                    decRequestsCount();
                    isPromoCodeLoading.onNext(false);
                    basketObservable.onNext(meta.getBasket());
                })
        );

        compositeSubscription.add(
                BasketStore.get().getMetaStream(BasketPromoCodeMeta.class).subscribe(meta -> {
                    boolean isSuccessful = meta.getStatus().equals(BasketPromoCodeMeta.Status.valid_code);
                    isPromoCodeSuccessful.onNext(isSuccessful);
                    isPromoCodeApplied.onNext(isSuccessful);
                })
        );

        // Visible only when no code is applied and the current basket accepts promo codes.
        compositeSubscription.add(
                Observable.combineLatest(isPromoCodeApplied, basketObservable,
                        (isPromoCodeApplied, basket) -> !isPromoCodeApplied && basket.getAcceptsPromoCodes()
                ).subscribe(isPromoCodeVisible::onNext)
        );

        compositeSubscription.add(
                deletePromoCode.doOnNext(aVoid -> incRequestsCount())
                        .flatMap(aVoid -> BasketStore.get()
                                .deletePromoCode()
                                .doOnError(throwable -> {
                            onError(throwable);
                            isPromoCodeLoading.onNext(false);
                        }).onErrorResumeNext(Observable.empty()))
                        .subscribe(basket -> {
                            decRequestsCount();
                            // With the code gone, the combineLatest above shows the promo field
                            // again when the basket accepts codes.
                            isPromoCodeApplied.onNext(false);
                            basketObservable.onNext(basket);
                        })
        );

    }

    /**
     * Reads the current value and emits it plus one; the count starts at zero.
     */
    private void incRequestsCount() {
        requestsCount.onNext(requestsCount.getValue() + 1);
    }

    /**
     * Never goes below zero; this matters because onError is also used by the initial fetch, which
     * does not raise the count.
     */
    private void decRequestsCount() {
        int count = requestsCount.getValue();
        if (count > 0) {
            requestsCount.onNext(count - 1);
        }
    }

    public Observable<Basket> getBasket() {
        return basketObservable;
    }

    public Observable<List<BasketValidationMessage>> getValidationMessages() {
        return validationMessages;
    }

    /**
     * Only emits a signal; whoever subscribes to getOrderConfirm does the confirming.
     */
    public void confirmOrder() {
        orderConfirm.onNext(null);
    }

    public Observable<Void> getOrderConfirm() {
        return orderConfirm;
    }

    /**
     * The subjects are PublishSubjects, so a source set before subscribeToDataStoreInternal has
     * run is lost.
     */
    public void setItemsAmountObservable(Observable<Map<String, Long>> observable) {
        itemsAmountObservable.onNext(observable);
    }

    /**
     * The nested map is promo id to (bonus id to selected dish id), as read by the bonus pipeline.
     */
    public void setSelectBonusesObservable(Observable<Map<Long, Map<String, Long>>> observable) {
        selectBonusesObservable.onNext(observable);
    }

    public void setPromoDelayObservable(Observable<Pair<Long, Boolean>> observable) {
        promoDelayObservable.onNext(observable);
    }

    public Observable<Boolean> getIsLoading() {
        return isLoading;
    }

    public Observable<String> getConnectionError() {
        return connectionError;
    }

    public Observable<Boolean> getIsPromoCodeVisible() {
        return isPromoCodeVisible;
    }

    public Observable<Boolean> getIsPromoCodeLoading() {
        return isPromoCodeLoading;
    }

    public Observable<Boolean> getIsPromoCodeSuccessful() {
        return isPromoCodeSuccessful;
    }

    public void removeItem(int position) {
        removeItem.onNext(position);
    }

    public void setPromoCode(String code) {
        promoCode.onNext(code);
    }

    public void deletePromoCode() {
        deletePromoCode.onNext(null);
    }

    /**
     * Lowers the counter first, then maps IOException to NETWORK_ERROR, HttpException to
     * SERVER_ERROR and anything else to UNKNOWN_ERROR.
     */
    private void onError(Throwable throwable) {
        decRequestsCount();
        String error;
        if (throwable instanceof IOException) {
            error = NETWORK_ERROR;
        } else if (throwable instanceof HttpException) {
            error = SERVER_ERROR;
        } else {
            error = UNKNOWN_ERROR;
        }
        connectionError.onNext(error);
    }

}
