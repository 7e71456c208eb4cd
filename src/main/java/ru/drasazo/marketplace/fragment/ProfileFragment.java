/*
 * Shows the signed-in user's profile: name, phone, bonus balance and expiry, the saved payment
 * method and a server-supplied bonus description. One subscription to the view model's user stream
 * refreshes these views on every emission and also copies the contact details into the delivery
 * basket. Resuming or pulling to refresh asks the view model to reload the user. A menu offers
 * renaming and logout, and buttons open the payment and bonus screens. The popup menu is visible
 * only between onResume and onPause.
 */
package ru.drasazo.marketplace.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.BonusesActivity;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.activity.PaymentActivity;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.PaymentStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.Bonus;
import ru.drasazo.marketplace.model.Features;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.viewmodel.ProfileViewModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ProfileFragment extends AbstractFragment implements MenuContainer {
    public static final String TAG = ProfileFragment.class.getSimpleName();

    @Override public String getNavigationTag() { return TAG; }

    /**
     * Narrows the host to MainView, which supplies the title, popup-menu and navigation calls used
     * here.
     */
    @Override @Nullable protected MainView getBaseView() {
        return (MainView) super.getBaseView();
    }

    // region Fields
    private ProfileViewModel viewModel;
    // endregion

    // region Life cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ProfileViewModel();
        // Reported once per fragment instance, not once per view or resume.
        AnalyticsProvider.profileOpened();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, since the user callback writes into the bound views.
        subscribe();

        // Pull-to-refresh reloads the user. The spinner stops when the next user value reaches
        // subscribe().
        mRefreshLayout.setOnRefreshListener(viewModel::updateUser);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainView view = getBaseView();
        view.setTitle(getString(R.string.title_profile));
        view.setPopupMenuVisible(true);

        // Each resume reloads the user with the spinner showing, even if data is already
        // displayed.
        mRefreshLayout.setRefreshing(true);
        viewModel.updateUser();
    }

    @Override public void onPause() {
        super.onPause();
        // Hides the popup menu that onResume showed, so other screens don't inherit it.
        getBaseView().setPopupMenuVisible(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSubscription outlives views and is released only here. subscribe() replaces it whenever
        // a new view is created.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) mSubscription.unsubscribe();
        viewModel.dispose();
        viewModel = null;
    }
    // endregion

    // region View
    @BindView(R.id.text_name) TextView mTextName;
    @BindView(R.id.text_phone) TextView mTextPhone;
    @BindView(R.id.button_payment) Button mButtonPayment;
    @BindView(R.id.text_bonuses_description_count) TextView mDescriptionCount;
    @BindView(R.id.text_bonuses_description_date) TextView mDescriptionDate;
    @BindView(R.id.layout_bonuses) LinearLayout mLayoutBonuses;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.text_bonuses_server_description) TextView mTextServerDescription;
    // endregion

    // region 'User' actions
    @Override public int menuId() { return R.menu.profile; }

    @Override public MenuContainer.MenuClick onMenuClick() {
        return itemId -> {
            switch (itemId) {
                case R.id.action_change_name: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.MyAlertDialogTheme);
                    final EditText edittext = new EditText(getContext());
                    builder.setMessage(R.string.profile_dialog_title);
                    builder.setView(edittext);
                    // The typed text is passed to the view model as entered, including an empty
                    // string.
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String userName = edittext.getText().toString();
                        viewModel.setUserName(userName);
                    });
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builder.show();
                    break;
                }
                case R.id.action_exit: {
                    // After the store's exit emits, navigation goes to
                    // RegistrationPreviewFragment.
                    UserStore.get().exit().subscribe(items -> getBaseView().goTo(new RegistrationPreviewFragment(), true));
                    break;
                }
            }
        };
    }
    // endregion

    @OnClick void onPaymentClick() {
        // Payment is chosen in a separate PaymentActivity, not a fragment of this host.
        getBaseView().goTo(PaymentActivity.class, null);
    }

    @OnClick void onBonusesClick() {
        startActivity(new Intent(getContext(), BonusesActivity.class));
    }

    private void subscribe() {
        mRefreshLayout.setRefreshing(true);
        // Releasing the previous subscription keeps one listener on the user stream when the view
        // is recreated.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) mSubscription.unsubscribe();
        mSubscription = viewModel.getUser().subscribe(user -> {
            mRefreshLayout.setRefreshing(false);
            // A null user still stops the spinner but leaves the shown values untouched.
            if (user == null) return;
            mTextName.setText(user.getName());
            mTextPhone.setText(user.getPhone());

            // Each user emission copies the name and phone into the delivery basket's contact
            // fields. There is none before a menu has selected a basket.
            Basket basket = BasketStore.get().getDeliveryConstructor();
            if (basket != null) {
                basket.setContactPhone(user.getPhone());
                basket.setContactName(user.getName());
            }

            Organization organization = OrganizationStore.get().getOrganization();
            // Everything inside, including the payment button text and the server description, is
            // updated only when bonuses are enabled. Otherwise the whole bonus layout is hidden
            // and the button keeps its layout text.
            if(organization.getFeatures() != null && organization.getFeatures().isBonusEnabled()) {
                mLayoutBonuses.setVisibility(View.VISIBLE);
                if(user.getBonus() != null) {
                    String bonus = Bonus.formatBonus(user.getBonus().getAmount());
                    // A null formatted amount is shown as "0".
                    mDescriptionCount.setText(String.format(getString(R.string.profile_bonuses_description_count), bonus != null ? bonus : "0"));

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String validThrough = user.getBonus().getValidThrough();
                        if( validThrough != null) {
                            Date validTillDate = dateFormat.parse(validThrough);
                            // The parsed Date itself is the format argument. An unparsable value
                            // is logged and the date text keeps its previous content.
                            mDescriptionDate.setText(String.format(getString(R.string.profile_bonuses_description_date), validTillDate));
                        }
                    } catch (ParseException e) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                }
                // The cash and courier-card branches return early, so the bonus description below
                // is not set for those users.
                if (user.getPaymentMethod().equals("cash")) {
                    mButtonPayment.setText(getText(R.string.order_pay_option_accept_cash));
                    return;
                }
                else if (user.getPaymentMethod().equals("card_courier")) {
                    mButtonPayment.setText(getText(R.string.order_pay_option_accept_courier_card));
                    return;
                }
                else if (user.getPaymentMethod().equals("card")) {
                    // The default card is fetched asynchronously and applied on the main thread. A
                    // null result leaves the button text unchanged. This branch falls through to
                    // the description.
                    PaymentStore.get().fetchDefault(user.getToken())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(item -> {
                                if (item == null) {
                                    return;
                                }
                                String paymentText = String.format("%s / .... %s", item.getKind(), item.getName());
                                mButtonPayment.setText(paymentText);
                            });
                }
                final Features feature = organization.getFeatures();
                if (feature == null) return;
                String text = feature.getBonusDescriptionText();
                // With no description text, the description view keeps its layout content.
                if (text == null) return;
                final String link = feature.getBonusDescriptionLink();
                Spannable commentsText = Spannable.Factory.getInstance().newSpannable(text);
                // The span covers the whole text, from 0 to its length, so a tap anywhere opens
                // the link. A null link makes taps do nothing.
                commentsText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (link == null) return;
                        Intent intentLink = new Intent(Intent.ACTION_VIEW);
                        intentLink.setData(Uri.parse(link));
                        startActivity(intentLink);
                    }
                } , 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextServerDescription.setText(commentsText);
                mTextServerDescription.setClickable(true);
                // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
                mTextServerDescription.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mLayoutBonuses.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The single live subscription to the user stream, set in subscribe() and released in
     * onDestroy.
     */
    private Subscription mSubscription;
}
