/*
 * Shows the basket through a BasketView backed by a BasketViewModel, which is created in onCreate
 * and disposed in onDestroy. The view model's data-store subscription runs from onViewCreated to
 * onDestroyView, so a recreated view reuses the same view model. The view holds the view model
 * only between onResume and onPause. An order confirmation pushes OrderTimeFragment, the loading
 * state drives the host's progress indicator, and the home button goes back.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.view.BasketView;
import ru.drasazo.marketplace.viewmodel.BasketViewModel;

/**
 * Basket step of the order flow, opened after the delivery details. Confirm goes on to the order
 * time step.
 */
public class BasketFragment extends AbstractFragment {

    public static final String TAG = BasketFragment.class.getSimpleName();

    private BasketViewModel viewModel;
    private Unbinder unbinder;

    @BindView(R.id.basket_view_fragment_basket)
    BasketView basketView;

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
        // The two subscriptions below are made once per fragment instance, not once per view, so a
        // recreated view does not add duplicates.
        viewModel = new BasketViewModel();
        viewModel.getOrderConfirm().subscribe(aVoid -> getBaseView().goTo(new OrderTimeFragment()));
        // The method reference evaluates getBaseView() once, here in onCreate, so progress goes to
        // that MainView. The lambda on the line above looks the view up again on each
        // confirmation.
        viewModel.getIsLoading().subscribe(getBaseView()::setProgress);
        AnalyticsProvider.cartOpened();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket, container, false);
        // The unbinder is kept so that onDestroyView can null basketView; the null check there
        // covers a view that was never created.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unsubscribeFromDataStore in onDestroyView, so updates flow only while a view
        // exists.
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with setViewModel(null) in onPause, so basketView is attached to the view model
        // only while the fragment is resumed.
        basketView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getString(R.string.title_basket));
        // Unlike the menu and dish screens, the basket screen hides the basket button; the drawer
        // is also disabled, so only the up button is available for leaving.
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(false);
        baseView.setDrawerEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        basketView.setViewModel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops the data-store updates but keeps the view model, which lives until onDestroy.
        viewModel.unsubscribeFromDataStore();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        // Dropping the reference after dispose leaves the fragment holding no view model once it
        // is destroyed.
        viewModel = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button. It is consumed here with true, so the
        // default handling does not run as well.
        if (item.getItemId() == android.R.id.home) {
            getBaseView().goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
