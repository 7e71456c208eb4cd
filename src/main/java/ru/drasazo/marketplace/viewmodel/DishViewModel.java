/*
 * Holds the state of a dish detail screen: the dish loaded from DishStore, the basket item being
 * configured for it, and the result of adding that item to the basket. Once
 * subscribeToDataStoreInternal runs, each dish emission rebuilds the basket item with a price and
 * keeps the amount and options already chosen. setBasketItemConfig then edits options in that item
 * and re-prices it through calcBasketItemPrice. addBasketItem starts a stream that creates or
 * fetches the basket through BasketStore and posts the newest item, reporting through isLoading,
 * onItemAdded or connectionError. setBasketItemConfig and the price helper read the subjects'
 * current values, so an item must have been emitted first.
 */
package ru.drasazo.marketplace.viewmodel;

import android.content.Context;

import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.DishStore;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Price;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketItemConfig;
import ru.drasazo.marketplace.model.basket.BasketItemConfigValue;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class DishViewModel extends AbstractViewModel {
    public static final String TAG = "DishViewModel";
    /**
     * Error kinds pushed to connectionError: an IOException maps to the network one, an
     * HttpException to the server one, and anything else to the unknown one.
     */
    public static final String UNKNOWN_ERROR = "unknown_error";
    public static final String NETWORK_ERROR = "network_error";
    public static final String SERVER_ERROR = "server_error";

    private Context mContext;
    private long dishId;
    /**
     * Latest dish. As a BehaviorSubject it replays to late subscribers and lets the price code
     * read it with getValue.
     */
    private BehaviorSubject<Dish> dish = BehaviorSubject.create();
    /**
     * Basket item under edit. setBasketItemConfig changes its value in place and then re-emits the
     * same object.
     */
    private BehaviorSubject<BasketItem> basketItem = BehaviorSubject.create();
    private BehaviorSubject<Boolean> isLoading = BehaviorSubject.create(false);
    /**
     * Trigger fired by addBasketItem. It carries no data, only null.
     */
    private PublishSubject<Void> addBasketItem = PublishSubject.create();
    private PublishSubject<BasketItem> onItemAdded = PublishSubject.create();
    private PublishSubject<String> connectionError = PublishSubject.create();

    public DishViewModel(Context context, long dishId) {
        this.dishId = dishId;
        this.mContext = context;
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // Emitted before the subscription below is made. The BehaviorSubject replays it, so the
        // first item is still built.
        dish.onNext(DishStore.getById(dishId));
        compositeSubscription.add(
                dish.subscribe(dish -> {
                    float basePrice;
                    float dishPrice;
                    try {
                        // The dish's own price is parsed as a whole number. A string that doesn't
                        // parse as an int, such as one with a fraction, leaves the base price at 0
                        // unless a restaurant price below replaces it.
                        basePrice = Integer.parseInt(dish.getPrice());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        basePrice = 0;
                    }
                    BasketItem item = new BasketItem();
                    item.setDishId(dish.getId());
                    // ПРИМЕЧАНИЕ:
                    // Для учёта ценовой политики ресторана
                    RealmList<Price> prices = getDish().getValue().getPrices();
                    if (prices != null && prices.size() > 0) {
                        Basket basket = BasketStore.get().getBasket();
                        // Only the first availability entry picks the restaurant, and the first
                        // visible price for that restaurant wins. With no match the dish's own
                        // price stays.
                        if (basket.getAvailability().size() > 0) {
                            Long restaurantId = basket.getAvailability().get(0).getRestaurantId();
                            for (Price price : prices) {
                                if (price.getRestaurantId().equals(restaurantId) && !price.getHidden()){
                                    // The restaurant price keeps its fraction, as in
                                    // calcBasketItemPrice, so "149.9" stays 149.9.
                                    basePrice = Float.parseFloat(price.getPrice());
                                    break;
                                } else continue;
                            }
                        }
                    }
                    dishPrice = basePrice;
                    item.setDishPrice(dishPrice);
                    item.setName(dish.getName());
                    // On a repeat dish emission the amount and options chosen so far carry over.
                    // calcBasketItemPrice reads the previous item, so the price is built from that
                    // item's dish price and options, not from item.
                    if (basketItem.hasValue()) {
                        item.setAmount(basketItem.getValue().getAmount());
                        item.setConfig(basketItem.getValue().getConfig());
                        item.setItemPrice(calcBasketItemPrice());
                    } else {
                        // A fresh item starts at one unit with no options, priced at the dish
                        // price.
                        item.setAmount(1L);
                        item.setItemPrice(dishPrice);
                        item.setConfig(new ArrayList<>());
                    }
                    basketItem.onNext(item);
                })
        );
        compositeSubscription.add(
                addBasketItem.subscribe(aVoid -> {
                    isLoading.onNext(true);
                    // Errors while creating the basket are printed and handed to RetryWithDelay.
                    // Each basket is then paired with the newest basket item to build the post
                    // request, and the inner post observable is flattened.
                    BasketStore.get().createOrGetBasket()
                            .doOnError(Throwable::printStackTrace)
                            .retryWhen(new RetryWithDelay(500))
                            .withLatestFrom(basketItem, (basket, basketItem) -> BasketStore.get().postBasketItem(basketItem)
                                    .doOnError(throwable -> {
                                        // A failed post clears loading, reports its error kind and
                                        // is swallowed as an empty stream, so onItemAdded does not
                                        // fire for it.
                                        isLoading.onNext(false);
                                        String errorType;
                                        if (throwable instanceof IOException) {
                                            errorType = NETWORK_ERROR;
                                        } else if (throwable instanceof HttpException) {
                                            errorType = SERVER_ERROR;
                                        } else {
                                            errorType = UNKNOWN_ERROR;
                                        }
                                        connectionError.onNext(errorType);
                                    })
                                    .onErrorResumeNext(Observable.empty())
                            )
                            .flatMap(observable -> observable)
                            .withLatestFrom(basketItem, (basket, item) -> item)
                            .subscribe(item -> {
                                // The value here is the newest basket item, swapped in for the
                                // post result, and it is what onItemAdded emits.
                                isLoading.onNext(false);
                                onItemAdded.onNext(item);
                            });
                })
        );
    }

    public BehaviorSubject<Dish> getDish(){
        return dish;
    }
    public BehaviorSubject<BasketItem> getBasketItem(){
        return basketItem;
    }

    public void setBasketItemConfig(BasketItemConfig basketItemConfig){
        // The validation message is stored on the config before it is added, so an invalid
        // selection is still kept, along with its error. Null means the config is valid.
        basketItemConfig.setErrorMessage(getValidationMessage(basketItemConfig));
        BasketItem basketItem = this.basketItem.getValue();
        List<BasketItemConfig> basketItemConfigs = basketItem.getConfig();
        int index = -1;
        // Configs match by name. An existing one is replaced at its position; otherwise the new
        // one is appended.
        for (int i=0; i < basketItemConfigs.size(); i++){
            BasketItemConfig config = basketItemConfigs.get(i);
            if (config.getName().equals(basketItemConfig.getName())) {
                index = i;
                break;
            }
        }
        if (index == -1){
            basketItemConfigs.add(basketItemConfig);
        } else {
            basketItemConfigs.set(index, basketItemConfig);
        }
        // The list belongs to the current item, so the edit is already in it. Re-pricing and
        // re-emitting let subscribers know.
        basketItem.setItemPrice(calcBasketItemPrice());
        this.basketItem.onNext(basketItem);
    }

    /**
     * Starts from the stored dish price and swaps in the visible price for the basket's first
     * restaurant when there is one. It then adds the price of every selected option value, and an
     * option price that doesn't parse counts as 0. Example: dish price 300 with values priced "50"
     * and "20" gives 370. The amount is not multiplied in.
     */
    private float calcBasketItemPrice(){
        float dishPrice = 0;
        dishPrice = this.basketItem.getValue().getDishPrice();
        RealmList<Price> prices = getDish().getValue().getPrices();
        if (prices != null && prices.size() > 0) {
            Basket basket = BasketStore.get().getBasket();
            if (basket.getAvailability().size() > 0) {
                Long restaurantId = basket.getAvailability().get(0).getRestaurantId();
                for (Price price : prices) {
                    if (price.getRestaurantId().equals(restaurantId) && !price.getHidden()){
                        dishPrice = Float.parseFloat(price.getPrice());
                        break;
                    } else continue;
                }
            }
        }
        float configOptionPrice;
        for (BasketItemConfig basketItemConfig : basketItem.getValue().getConfig()){
            for (BasketItemConfigValue basketItemConfigValue : basketItemConfig.getValue()){
                try {
                    configOptionPrice = Float.parseFloat(basketItemConfigValue.getPrice());
                } catch (NumberFormatException e){
                    configOptionPrice = 0;
                    e.printStackTrace();
                }
                dishPrice += configOptionPrice;
            }
        }
        return dishPrice;
    }
    /**
     * Checks run in order and the first hit wins. An empty selection with min above 0 gets the
     * single-select message for single-choice configs and the other message for multiple-choice
     * ones. Otherwise too few or too many values give the min or max message. Example: min 1 and
     * max 2 with three values gives the max message, and two values give null.
     */
    private String getValidationMessage(BasketItemConfig basketItemConfig){
        String errorMessage = null;
        int valueCount = basketItemConfig.getValue().size();
        if (valueCount == 0 && basketItemConfig.getMin() > 0 && !basketItemConfig.isMultiple()){
            errorMessage = mContext.getResources().getString(
                    R.string.dish_option_warning_single_select,
                    basketItemConfig.getName());
        } else if (valueCount == 0 && basketItemConfig.getMin() > 0){
            errorMessage = mContext.getResources().getString(
                    R.string.dish_option_warning_min_fall_above_one,
                    basketItemConfig.getName()
            );
        } else if (valueCount < basketItemConfig.getMin()) {
            errorMessage = mContext.getResources().getString(
                    R.string.dish_option_warning_min_fall_above,
                    basketItemConfig.getMin(),
                    basketItemConfig.getName()
            );
        } else if (valueCount > basketItemConfig.getMax()) {
            errorMessage = mContext.getResources().getString(
                    R.string.dish_option_warning_max_exceeded,
                    basketItemConfig.getMax(),
                    basketItemConfig.getName()
            );
        }
        return errorMessage;
    }

    public void addBasketItem(){
        addBasketItem.onNext(null);
    }

    public Observable<BasketItem> getOnItemAdded() {
        return onItemAdded;
    }
    /**
     * Pushes null to getOnItemAdded subscribers without posting anything.
     */
    public void onItemAdded(){
        onItemAdded.onNext(null);
    }
    public Observable<Boolean> getIsLoading() {
        return isLoading;
    }

    public Observable<String> getConnectionError() {
        return connectionError;
    }
}
