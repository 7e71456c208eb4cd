/*
 * Card entry screen. It reads number, expiry, CVV and holder name, and sends them to
 * AddPaymentViewModel. On success it goes back, and on failure or error it shows a toast. The view
 * model is created in onCreate, subscribes in onViewCreated, unsubscribes in onDestroyView, and is
 * disposed and nulled in onDestroy.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.viewmodel.AddPaymentViewModel;

/**
 * Card entry: number, expiry, CVV and holder name. A saved card returns to the payment list.
 */
public class AddPaymentFragment extends AbstractFragment {
    public static final String TAG = AddPaymentFragment.class.getSimpleName();

    /**
     * The TAG is this class's simple name.
     */
    @Override public String getNavigationTag() { return TAG; }

    /**
     * Outlives the view: it is created once in onCreate, while the view may be rebuilt several
     * times.
     */
    private AddPaymentViewModel viewModel;

    @BindView(R.id.edit_text_card_number) EditText mEditNumber;
    @BindView(R.id.edit_text_card_expiry) EditText mEditExpiry;
    @BindView(R.id.edit_text_card_cvv) EditText mEditCvv;
    @BindView(R.id.edit_text_card_name) EditText mEditName;
    /**
     * Its refreshing spinner is used as the busy indicator while a card is being saved.
     */
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new AddPaymentViewModel();
        // Needed for onOptionsItemSelected to receive the home arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_payment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with unsubscribeFromDataStore in onDestroyView, so each rebuilt view subscribes
        // once.
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title returns after a screen pushed on top changes it.
        getBaseView().setTitle(getString(R.string.payment_add_card));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow takes the host's back navigation instead of the default handling.
            getBaseView().goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes with the view, before onDestroy disposes the model.
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        // Nulling it means any use after onDestroy fails at once.
        viewModel = null;
    }

    @OnClick void onSaveClick() {
        // The spinner is turned off on both the result and the error path.
        mSwipeRefresh.setRefreshing(true);
        // The four fields are read as plain strings; checking them is left to the view model.
        viewModel.addPayment(mEditNumber.getText().toString(), mEditExpiry.getText().toString(),
                mEditCvv.getText().toString(), mEditName.getText().toString())
                .subscribe(result -> {
                    mSwipeRefresh.setRefreshing(false);
                    // Only a successful result leaves the screen; an unsuccessful one stays, so
                    // the user can fix the input.
                    if (result.isSuccess()) {
                        getBaseView().goBack();
                    } else {
                        Toast.makeText(getContext(), R.string.error_add_payment, Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    mSwipeRefresh.setRefreshing(false);
                    // A thrown error shows the same message as an unsuccessful result.
                    Toast.makeText(getContext(), R.string.error_add_payment, Toast.LENGTH_LONG).show();
                });
    }
}
