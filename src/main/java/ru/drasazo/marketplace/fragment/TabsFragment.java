/*
 * Lists the current organization's restaurants in a RecyclerView built in onCreateView from data
 * OrganizationStore already holds. Nothing is fetched or observed, so the list shows what the
 * store has when the view is created. The adapter's position callback only logs an analytics
 * event. On resume the toolbar shows the restaurants title and the drawer, with no basket button.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.recyclerview.PreCachingLayoutManager;
import ru.drasazo.marketplace.recyclerview.adapter.RestaurantListAdapter;

/**
 * The restaurants page: the current organization's restaurants.
 */
public class TabsFragment extends AbstractFragment {

    public static final String TAG = TabsFragment.class.getSimpleName();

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
        AnalyticsProvider.restaurantsListOpened();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, or the cast throws.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_tabs, container, false);
        recyclerView.setLayoutManager(new PreCachingLayoutManager(getContext()));
        // The callback ignores the position it receives and logs the same event for every
        // restaurant.
        RestaurantListAdapter adapter = new RestaurantListAdapter(getContext(),
                position -> AnalyticsProvider.restaurantOpened());
        // Organizations give the logos of the restaurants' organizations.
        adapter.setOrganizations(OrganizationStore.get().getOrganizations());
        // Both store reads happen once per view, so a later change in the store shows only after
        // the view is recreated.
        adapter.setRestaurants(OrganizationStore.get().getOrganization().getRestaurants());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getString(R.string.title_restaurants));
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(true);
        baseView.setDrawerEnabled(true);
    }
}
