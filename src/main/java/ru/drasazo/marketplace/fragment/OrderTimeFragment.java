/*
 * Drives the delivery-time step of ordering. The OrderTimeViewModel reports a confirmation, which
 * goes to the host's confirmOrder, and a loading state, which shows or hides a progress dialog
 * that cannot be cancelled. OrderTimeView asks for a time through a listener that opens
 * TimePickerFragment with the view's own time-set callback. The view model's data-store link runs
 * from onViewCreated to onDestroyView, OrderTimeView holds it between onResume and onPause, and it
 * is disposed in onDestroy.
 */
package ru.drasazo.marketplace.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.view.OrderTimeView;
import ru.drasazo.marketplace.viewmodel.OrderTimeViewModel;

public class OrderTimeFragment extends AbstractFragment {

    public static final String TAG = OrderTimeFragment.class.getSimpleName();
    private OrderTimeViewModel viewModel;
    private Unbinder unbinder;
    /**
     * Built once in onCreate and reused for every loading cycle by setLoading.
     */
    private ProgressDialog mDialog;

    @BindView(R.id.button_payment)
    Button mButtonPayment;

    @BindView(R.id.btn_order_time_confirm)
    Button btnConfirm;

    @BindView(R.id.order_time_view_fragment)
    OrderTimeView orderTimeView;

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
        viewModel = new OrderTimeViewModel();
        // A successful confirmation is passed straight to the host's confirmOrder; loading changes
        // go to setLoading.
        viewModel.getOrderConfirmSuccessful().subscribe(getBaseView()::confirmOrder);
        viewModel.getIsLoading().subscribe(this::setLoading);

        mDialog = new ProgressDialog(getContext(), R.style.MyProgressDialogTheme);
        mDialog.setMessage(getString(R.string.order_time_ordering));
        // With both flags off, neither back nor a touch outside closes the dialog, so it stays
        // until loading ends.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_time, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Set right after binding because orderTimeView exists only from then. The view's time-set
        // callback is handed to a new picker, so the chosen time goes back to the view, not to
        // this fragment.
        orderTimeView.setOrderTimeViewListener(listener -> {
            TimePickerFragment fragment = new TimePickerFragment();
            fragment.setOnTimeSetListener(listener);
            fragment.show(requireFragmentManager(), TimePickerFragment.TAG);
        });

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
        // The view holds the view model only while the fragment is resumed; onPause passes null.
        orderTimeView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getString(R.string.title_order_time));
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(false);
        baseView.setDrawerEnabled(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        orderTimeView.setViewModel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes back through the host instead of the default handling.
        if (id == android.R.id.home) {
            MainView baseView = getBaseView();
            baseView.goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Showing only raises the dialog. Hiding also makes the confirm button clickable again before
     * the dialog is closed.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            mDialog.show();
        } else {
            btnConfirm.setClickable(true);
            mDialog.dismiss();
        }
    }
}
