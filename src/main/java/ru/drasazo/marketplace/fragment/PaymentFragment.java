/*
 * Builds the payment-method picker for the current basket and forwards the user's choice to the
 * view model. Once the view exists, the first basket and the first user value are combined: each
 * method the basket supports becomes one or more picker entries, and the entry matching the user's
 * saved method is pre-checked. Picks and closed entries go to the view model. Its error, progress,
 * deletion and success streams drive toasts, the spinner, removal of entries and navigation back.
 * The view model lives from onCreate to onDestroy, while `subscriptions` covers one view, from
 * onCreateView to onDestroyView.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.PickerListComponent;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.payment.CardPaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentOption;
import ru.drasazo.marketplace.viewmodel.PaymentViewModel;

import rx.subscriptions.CompositeSubscription;

public class PaymentFragment extends AbstractFragment {
    public static final String TAG = PaymentFragment.class.getSimpleName();

    @Override public String getNavigationTag() { return TAG; }

    // region Fields
    private PaymentViewModel viewModel;
    /**
     * The view's subscriptions, made in onCreateView and cleared in onDestroyView.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    // endregion

    // region Life cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so one view model serves every view this
        // fragment instance inflates. It is disposed and nulled in onDestroy.
        viewModel = new PaymentViewModel();

        // Needed for onOptionsItemSelected to receive the home/up item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Binding must come before any use of the @BindView fields below, or they are still null.
        ButterKnife.bind(this, view);

        // The same cloud-payment flag decides in initPaymentMethod whether "card" shows the saved
        // cards or one generic cashless entry.
        btnAddCard.setVisibility(UserStore.get().isCloudPaymentEnabled() ? View.VISIBLE : View.GONE);

        // Init progress
        mSwipeRefreshLayout.setEnabled(false);
        // The swipe gesture stays off, so the spinner here only reports loading. It spins until
        // the first basket and user values have built the list.
        mSwipeRefreshLayout.setRefreshing(true);

        // Поддерживаемый способы оплаты из ответа сервера конструктора
        subscriptions.add(viewModel.getBasket().take(1).subscribe(basket ->
            viewModel.getUser().take(1).subscribe(userInfo -> {
                // Because take(1) is used on both streams, the list is built once per view.
                // Entries follow the order of the basket's supported methods. A method string not
                // handled in initPaymentMethod adds nothing.
                for (String paymentMethod : basket.getSupportPaymentMethods()) {
                    initPaymentMethod(paymentMethod, userInfo);
                }
                // For "card" with cloud payment, saved cards arrive later from their own
                // subscription, so they may appear after the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            })
        ));

        // Checking an entry sends that entry to the view model as the chosen payment. A rebuilt
        // list can re-emit with `restored` set, and that case is forwarded too.
        mPickerList.setOnCheckedItemChanged((component, restored, pick) -> viewModel.setPayment((PaymentMode) pick));
        // Closing an entry only asks the view model to remove it. The picker drops the row when
        // getDeletedPayment emits it on the next line.
        mPickerList.setOnCloseItem(viewModel::closeItem);
        subscriptions.add(viewModel.getDeletedPayment().subscribe(mPickerList::removePicker));

        subscriptions.add(viewModel.getError().subscribe(error -> Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show()));
        subscriptions.add(viewModel.getProgress().subscribe(mSwipeRefreshLayout::setRefreshing));
        // The view model signals success after a payment is set, and the screen then returns to
        // the previous one.
        subscriptions.add(viewModel.getSuccess().subscribe(item -> getBaseView().goBack()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume so the title returns after coming back from another screen.
        getBaseView().setTitle(getString(R.string.payment_variants));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home/up arrow goes back like the system back action.
        if (id == android.R.id.home) {
            getBaseView().goBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unsubscribeFromDataStore in onDestroyView, so the view model listens to the
        // store only while a view exists.
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.unsubscribeFromDataStore();
        // clear() unsubscribes everything but leaves the CompositeSubscription reusable, which the
        // next onCreateView needs. unsubscribe() would make it reject later additions.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        viewModel = null;
    }
    // endregion

    // region View
    @BindView(R.id.layout_payment_list) PickerListComponent mPickerList;
    /**
     * Made visible only when the basket supports "card".
     */
    @BindView(R.id.layout_payment) LinearLayout mPaymentLayout;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.button_payment) Button btnAddCard;

    // region User's action
    @OnClick void onPaymentClick() {
        // Opens the screen for adding a new card. It is reachable only through btnAddCard, which
        // is shown when cloud payment is enabled.
        getBaseView().goTo(new AddPaymentFragment());
    }
    // endregion
    // endregion

    // region 'User' actions

    private void initPaymentMethod(String paymentMethod, User user) {
        // Expects a non-null saved method on `user`. For example, with a basket of ["cash",
        // "card_courier"] and the user's method "card_courier", cash is added unchecked and
        // card_courier checked.
        switch (paymentMethod) {
            case "cash": {
                boolean checked = user.getPaymentMethod().equals("cash");
                PaymentMode payment = new PaymentMode("cash", getString(R.string.order_pay_option_accept_cash));
                mPickerList.addPayment(payment, checked);
                break;
            }
            case "card_courier": {
                boolean checked = user.getPaymentMethod().equals("card_courier");
                PaymentMode payment = new PaymentMode("card_courier", getString(R.string.order_pay_option_accept_courier_card));
                mPickerList.addPayment(payment, checked);
                break;
            }
            case "card": {
                // The card section is shown for "card" whether or not cloud payment is on.
                mPaymentLayout.setVisibility(View.VISIBLE);
                if(UserStore.get().isCloudPaymentEnabled()) {
                    // Saved cards are read once and filtered to the current organization. One is
                    // checked only if it is the default and the user's method is "card". With the
                    // method "card" and two cards for this organization, only the default one is
                    // pre-checked. A kind "Visa" and name "1234" label as "Visa / .... 1234".
                    subscriptions.add(viewModel.getPayments().take(1).subscribe(payments -> {
                        boolean checked = user.getPaymentMethod().equals("card");
                        long organizationId = OrganizationStore.get().getOrganizationId();
                        for (PaymentOption item : payments) {
                            if (item.getOrganizationId() == organizationId) {
                                CardPaymentMode payment = new CardPaymentMode("card", String.format("%s / .... %s", item.getKind(), item.getName()), item.getId());
                                mPickerList.addPayment(payment, item.isDefault() && checked);
                            }
                        }
                    }, error -> Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_LONG).show()));
                } else {
                    // Without cloud payment there are no saved cards, so one generic cashless
                    // entry stands for "card".
                    boolean checked = user.getPaymentMethod().equals("card");
                    PaymentMode payment = new PaymentMode("card", getString(R.string.order_pay_option_accept_cashless));
                    mPickerList.addPayment(payment, checked);
                }
            }
            break;
        }
    }
// endregion
}
