/*
 * Shows the order history. onCreate creates an OrderListViewModel and logs that the history was
 * opened. It opens an order through the host when the view model reports a selected order that
 * passes isValid. The view model's data-store link spans onViewCreated to onDestroyView,
 * OrderListView holds it only between onResume and onPause, and it is disposed in onDestroy.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.view.OrderListView;
import ru.drasazo.marketplace.viewmodel.OrderListViewModel;

public class OrderListFragment extends AbstractFragment {

    public static final String TAG = OrderListFragment.class.getSimpleName();

    private OrderListViewModel viewModel;
    private Unbinder unbinder;

    @BindView(R.id.order_list_view_fragment_order_list)
    OrderListView orderListView;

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

        viewModel = new OrderListViewModel();

        viewModel.getSelectedOrder().subscribe(order -> {
            // Selections that fail isValid are ignored, so nothing is opened for them.
            if (order.isValid()) {
                getBaseView().openOrder(order.getId());
            }
        });

        // Logged once per fragment creation, so a recreated fragment logs it again.
        AnalyticsProvider.orderHistoryOpened();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached here and detached in onPause, so the list view only sees the view model while
        // the screen is resumed.
        orderListView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getString(R.string.title_order_history));
        baseView.setBasketVisible(false);
        // History is a top-level screen, so the drawer and its indicator are enabled, unlike the
        // ordering steps.
        baseView.setDrawerIndicatorEnabled(true);
        baseView.setDrawerEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        orderListView.setViewModel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with subscribeToDataStore in onViewCreated; it runs before unbind.
        viewModel.unsubscribeFromDataStore();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        viewModel = null;
    }
}
