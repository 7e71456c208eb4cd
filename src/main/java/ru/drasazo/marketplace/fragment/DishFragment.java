/*
 * Shows one dish by id and closes itself once that dish is added to the basket. onCreate builds a
 * DishViewModel for the id from the arguments and subscribes to its item-added event on the main
 * thread. That event logs analytics and, if the fragment is resumed, shows a toast and goes back.
 * The data-store subscription spans onViewCreated to onDestroyView, the view holds the view model
 * between onResume and onPause, and dispose runs in onDestroy.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.view.DishView;
import ru.drasazo.marketplace.viewmodel.DishViewModel;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The dish page. Once the configured dish is in the basket, the page closes.
 */
public class DishFragment extends AbstractFragment {

    public static final String TAG = DishFragment.class.getSimpleName();

    private static final String DISH_ID = "dish_id";
    private static final String TITLE = "title";

    private DishViewModel viewModel;
    private DishView dishView;

    /**
     * The title stored here becomes the toolbar title in onResume, and the dish id is read back in
     * onCreate.
     */
    public static DishFragment newInstance(long dishId, String title) {
        DishFragment fragment = new DishFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(DISH_ID, dishId);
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
        long dishId = getArguments().getLong(DISH_ID);
        // requireContext throws if the fragment is not attached, which it is by onCreate.
        viewModel = new DishViewModel(requireContext(), dishId);

        // observeOn delivers the event on the Android main thread, whatever thread emits it,
        // because the handler shows a Toast and navigates.
        viewModel.getOnItemAdded()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // Both analytics calls run even when the fragment is not resumed, so an
                    // addition is logged whether or not the page closes.
                    AnalyticsProvider.addedToCart(item);
                    AnalyticsProvider.dishAddedToCart(item.getName());
                    // A page the user has already left is not closed again.
                    if (isResumed()) {
                        // The toast is shown only together with goBack, so the user sees it as the
                        // page closes.
                        Toast.makeText(getContext(), R.string.confirm_basket_item_success, Toast.LENGTH_SHORT).show();
                        getBaseView().goBack();
                    }
                });

        // Two events are logged each time a DishFragment is created, both keyed by the dish id.
        AnalyticsProvider.dishOpened(dishId);
        AnalyticsProvider.viewedContent(dishId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a DishView, or the cast throws.
        dishView = (DishView) inflater.inflate(R.layout.fragment_dish, container, false);
        return dishView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached only while resumed. This is also the window in which the item-added handler
        // closes the page.
        dishView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getArguments().getString(TITLE));
        baseView.setBasketVisible(true);
        baseView.setDrawerIndicatorEnabled(false);
        baseView.setDrawerEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        dishView.setViewModel(null);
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
        // The view model survives the view until onDestroy, so its item-added subscription can
        // still fire in between.
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
    }
}
