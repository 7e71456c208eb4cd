/*
 * Presents the dishes of one category, loaded by id, and adds dishes to the basket. Availability
 * from the basket stream updates each dish's status and, under the HIDE_DISH strategy, removes
 * unavailable dishes before the category is re-emitted. Adding a dish first ensures a basket
 * exists, then posts a one-unit item and announces it on onDishAdded; add errors are reported as
 * one of three error strings. The availability strategy also decides, through isDishUnavailable,
 * whether an unavailable dish may still be added or selected.
 */
package ru.drasazo.marketplace.viewmodel;

import com.annimon.stream.Stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.CategoryStore;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAvailability;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.util.AvailabilityStrategy;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class CategoryViewModel extends AbstractViewModel {

    public static final String TAG = "CategoryViewModel";

    public static final String SERVER_ERROR = "server_error";
    public static final String NETWORK_ERROR = "network_error";
    public static final String UNKNOWN_ERROR = "unknown_error";

    /**
     * Category id looked up in CategoryStore when subscriptions start.
     */
    private long id;

    /**
     * Used unless the two-argument constructor supplies another strategy.
     */
    private AvailabilityStrategy availabilityStrategy = AvailabilityStrategy.DEFAULT;

    private BehaviorSubject<Category> category = BehaviorSubject.create();
    private BehaviorSubject<List<BasketAvailability>> availability = BehaviorSubject.create();
    private PublishSubject<Dish> selectedDish = PublishSubject.create();
    private PublishSubject<Dish> addDish = PublishSubject.create();
    private PublishSubject<BasketItem> onDishAdded = PublishSubject.create();
    private PublishSubject<String> connectionError = PublishSubject.create();

    public CategoryViewModel(long id) {
        this.id = id;
    }

    public CategoryViewModel(long id, AvailabilityStrategy availabilityStrategy) {
        this.id = id;
        this.availabilityStrategy = availabilityStrategy;
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // The category is set before availability is subscribed, so the handler below can read it
        // with getValue; availability is a BehaviorSubject, so a list that arrives earlier is
        // replayed to that handler.
        category.onNext(CategoryStore.getCategoryById(id));
        compositeSubscription.add(
                BasketStore.get().getBasketStream()
                        .map(Basket::getAvailability)
                        .subscribe(availability)
        );
        compositeSubscription.add(
                availability.subscribe(availabilities -> {
                    Category cat = category.getValue();
                    // The restaurant is taken from the first entry, so an empty list is skipped
                    if(availabilities.size() > 0) {
                        // Only entries for the first entry's restaurant are matched: with entries
                        // (restaurant 3, dish 10) and (restaurant 4, dish 11), only dish 10 can
                        // change status.
                        long restaurantId = availabilities.get(0).getRestaurantId();
                        if (cat != null) {
                            // A dish with no matching entry keeps the status it already had.
                            for (Dish dish : cat.getDishes()) {
                                Stream.of(availabilities)
                                        .filter(dishAvailability -> (dishAvailability.getDishId() == dish.getId() && dishAvailability.getRestaurantId() == restaurantId))
                                        .findFirst()
                                        .map(BasketAvailability::getStatus)
                                        .ifPresent(dish::setStatus);
                            }

                            if(availabilityStrategy == AvailabilityStrategy.HIDE_DISH) {
                                // Removal is done on the list returned by cat.getDishes() in
                                // place, after statuses are set in the loop above.
                                List<Dish> dishesToRemove = Stream.of(cat.getDishes())
                                        .filter(dish -> dish.getStatus() == BasketAvailability.Status.NOT_AVAILABLE)
                                        .toList();
                                cat.getDishes().removeAll(dishesToRemove);
                            }

                             // Re-emits the same Category object so that getDishes subscribers
                             // re-sort the updated list.
                             category.onNext(cat);
                        }
                    }
                })
        );

        compositeSubscription.add(
            addDish.map(dish -> {
                BasketItem basketItem = new BasketItem();
                basketItem.setDishId(dish.getId());
                basketItem.setAmount(1L);
                basketItem.setName(dish.getName());
                basketItem.setItemPrice(Float.parseFloat(dish.getPrice()));
                return basketItem;
            }).subscribe(item -> {
                // Basket creation is retried through RetryWithDelay and each failure printed; item
                // post errors are turned into an error string and swallowed, so onDishAdded fires
                // only after a successful post.
                BasketStore.get().createOrGetBasket()
                        .doOnError(Throwable::printStackTrace)
                        .retryWhen(new RetryWithDelay(500))
                        .flatMap(basket -> BasketStore.get().postBasketItem(item)
                                .doOnError(throwable -> {
                                    String error;
                                    if (throwable instanceof IOException) {
                                        error = NETWORK_ERROR;
                                    } else if (throwable instanceof HttpException) {
                                        error = SERVER_ERROR;
                                    } else {
                                        error = UNKNOWN_ERROR;
                                    }
                                    connectionError.onNext(error);
                                }).onErrorResumeNext(Observable.empty())).subscribe(basket -> {
                                    onDishAdded.onNext(item);
                        });
            })
        );
    }

    public Observable<List<Dish>> getDishes() {
        // Sorts a copy by ascending menu order, so the category's own list keeps its order: orders
        // 3, 1, 2 come out as 1, 2, 3.
        return category.map(category -> {
            ArrayList<Dish> dishes = new ArrayList<>(category.getDishes());
            Collections.sort(dishes, (lhs, rhs) -> Long.compare(lhs.getMenuOrder(), rhs.getMenuOrder()));
            return dishes;
        });
    }

    public Observable<List<BasketAvailability>> getAvailability() {
        return availability;
    }

    /**
     * Null, invalid or unavailable dishes are silently ignored; a dish with options goes to
     * selectDish instead of straight into the basket.
     */
    public void addDish(Dish dish) {
        if(dish == null) {
            return;
        }

        if(dish.isValid() && !isDishUnavailable(dish)) {
            if(dish.getOptions().size() == 0) {
                addDish.onNext(dish);
            } else {
                selectDish(dish);
            }
        }
    }

    /**
     * Emits on selectedDish, which is read through getSelectedDish; null and unavailable dishes
     * emit nothing.
     */
    public void selectDish(Dish dish) {
        if(dish == null) {
            return;
        }

        if(isDishUnavailable(dish)) {
            return;
        }

        selectedDish.onNext(dish);
    }

    public PublishSubject<Dish> getSelectedDish() {
        return selectedDish;
    }

    public PublishSubject<BasketItem> getOnDishAdded() {
        return onDishAdded;
    }

    public Observable<Category> getCategory() {
        return category;
    }

    public Observable<String> getConnectionError() {
        return connectionError;
    }

    public AvailabilityStrategy getAvailabilityStrategy() {
        return availabilityStrategy;
    }

    /**
     * A NOT_AVAILABLE dish counts as unavailable only under SHOW_BADGE_HIDE_BUTTON or HIDE_DISH;
     * under any other strategy it can still be added.
     */
    public boolean isDishUnavailable(Dish dish) {
        if(dish.getStatus() == BasketAvailability.Status.NOT_AVAILABLE
                && (availabilityStrategy == AvailabilityStrategy.SHOW_BADGE_HIDE_BUTTON
                || availabilityStrategy == AvailabilityStrategy.HIDE_DISH)) {
            return true;
        }

        return false;
    }
}
