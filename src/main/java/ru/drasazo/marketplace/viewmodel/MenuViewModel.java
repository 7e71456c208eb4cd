/*
 * Builds the category list for an organization's menu and tracks that organization's basket. The
 * constructor chosen decides the source. It can be the organization's parent categories, or the
 * children of one parent category. By default it is the organization's parent categories, falling
 * back to all its categories from MenuStore. The list is filtered once and pushed into a replaying
 * subject. Category taps are forwarded through publish subjects.
 */
package ru.drasazo.marketplace.viewmodel;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.MenuStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.RealmManager;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.Basket;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MenuViewModel extends AbstractViewModel {
    /**
     * Any constructor given 0 replaces it with OrganizationStore's current organization id.
     */
    private long organizationId;
    /**
     * Boxed so that null means no parent is chosen; only the two-long constructor sets it.
     */
    private Long parentCategoryId;
    /**
     * When true, parent mode takes precedence over parentCategoryId when the source is picked.
     */
    private boolean hasParentCategories;

    private BehaviorSubject<List<Category>> categoriesObservable = BehaviorSubject.create();
    private PublishSubject<Category> selectedCategory = PublishSubject.create();
    private BehaviorSubject<Basket> basket = BehaviorSubject.create();
    private PublishSubject<Category> selectedParentCategory = PublishSubject.create();

    public MenuViewModel(long organizationId) {
        if (organizationId == 0) {
            organizationId = OrganizationStore.get().getOrganizationId();
        }
        this.organizationId = organizationId;
    }

    public MenuViewModel(long organizationId, long parentCategoryId) {
        if (organizationId == 0) {
            organizationId = OrganizationStore.get().getOrganizationId();
        }
        this.organizationId = organizationId;
        this.parentCategoryId = parentCategoryId;
    }

    public MenuViewModel(long organizationId, boolean hasParentCategories) {
        if (organizationId == 0) {
            organizationId = OrganizationStore.get().getOrganizationId();
        }
        this.organizationId = organizationId;
        this.hasParentCategories = hasParentCategories;
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // Read before the branch, but used only by the first and last branches.
        Organization organization = RealmManager.get().getOrganizationById(organizationId);
        Observable<List<Category>> categories;

        if (hasParentCategories) {
            categories = Observable.just(organization.getParentCategories());
        } else if (parentCategoryId != null) {
            categories = Observable.just(MenuStore.get().getCategoriesByParentCategoryId(parentCategoryId));
        } else {
            List<Category> organizationCategories = organization.getParentCategories();

            // An organization with no parent categories shows its flat category list instead.
            if (organizationCategories.size() > 0) {
                categories = Observable.just(organizationCategories);
            } else {
                categories = Observable.just(MenuStore.get().getCategoriesByOrganizationId(organizationId));
            }
        }

        compositeSubscription.add(categories
                .map(categoryList -> {
                    List<Category> result = new ArrayList<>();

                    for (Category category : categoryList) {
                        if (category.isParent()) {
                            result.add(category);
                        } else if (hasParentCategories) {
                            result.add(category);
                        } else if (category.getParentId() != null) {
                            result.add(category);
                        } else if (category.getDishes().size() != 0) {
                            result.add(category);
                        }
                    }

                    return result;
                })
                .subscribe(categoriesObservable::onNext));
        // Uses the organization id as resolved by the constructor, after any 0 was replaced.
        compositeSubscription.add(BasketStore.get().selectBasket(organizationId).subscribe(basket::onNext));
    }

    public Observable<List<Category>> getCategories() {
        return categoriesObservable;
    }

    public void selectCategory(Category category) {
        selectedCategory.onNext(category);
    }

    public Observable<Category> getSelectedCategory() {
        return selectedCategory;
    }

    public void selectParentCategory(Category category) {
        selectedParentCategory.onNext(category);
    }

    public Observable<Category> getSelectedParentCategory() {
        return selectedParentCategory;
    }

    public Observable<Basket> getBasket() {
        return basket;
    }
}
