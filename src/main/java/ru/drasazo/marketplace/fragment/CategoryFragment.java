/*
 * Lists the dishes of one category, whose id and title come from the arguments set by newInstance.
 * onCreate builds a CategoryViewModel from the id and from an availability strategy parsed from a
 * string resource. It then subscribes so that a selected dish pushes a DishFragment. The
 * data-store subscription spans onViewCreated to onDestroyView, the view holds the view model only
 * while resumed, and dispose runs in onDestroy. The toolbar shows the category title and the
 * basket, with the drawer disabled.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.util.AvailabilityStrategy;
import ru.drasazo.marketplace.view.CategoryView;
import ru.drasazo.marketplace.viewmodel.CategoryViewModel;

/**
 * The dishes of one category. A dish opens its page; its add button puts it in the basket.
 */
public class CategoryFragment extends AbstractFragment {

    public static final String TAG = CategoryFragment.class.getSimpleName();

    private static final String CATEGORY_ID = "category_id";
    private static final String TITLE = "title";

    private CategoryViewModel viewModel;
    private CategoryView categoryView;

    /**
     * onCreate and onResume call getArguments() without a null check, so this fragment must be
     * created through this method.
     */
    public static CategoryFragment newInstance(long categoryId, String title) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CATEGORY_ID, categoryId);
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected MainView getBaseView() {
        return (MainView) super.getBaseView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getLong returns 0 if the key is absent.
        long categoryId = getArguments().getLong(CATEGORY_ID);
        viewModel = new CategoryViewModel(categoryId,
                AvailabilityStrategy.parseValue(getString(R.string.availability_strategy)));

        // The dish's id and name become the next page's arguments, and the name is used as that
        // page's toolbar title.
        viewModel.getSelectedDish().subscribe(dish ->
                getBaseView().goTo(DishFragment.newInstance(dish.getId(), dish.getName())));

        // The id is sent as text, so category 42 is logged as "42".
        AnalyticsProvider.categoryOpened(String.valueOf(categoryId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a CategoryView, or the cast throws.
        categoryView = (CategoryView) inflater.inflate(R.layout.fragment_category, container, false);
        return categoryView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        categoryView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        // This is the title given to newInstance; it is null if null was passed in.
        baseView.setTitle(getArguments().getString(TITLE));
        baseView.setBasketVisible(true);
        baseView.setDrawerIndicatorEnabled(false);
        baseView.setDrawerEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached on pause so the view does not drive the view model while the fragment is in the
        // background.
        categoryView.setViewModel(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseView().goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view model outlives the view until onDestroy; a recreated view subscribes it again
        // in onViewCreated.
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
    }
}
