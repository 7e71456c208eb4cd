/*
 * Collects a phone number to register. The number is typed into a field masked with the
 * organization's phone mask and sent to RegistrationPhoneViewModel.createUser. On success it opens
 * RegistrationCodeFragment with the same arguments. The view model follows the same lifecycle as
 * in the code step: created in onCreate, subscribed while the view exists, its error and
 * refreshing streams bound on resume, and disposed in onDestroy. Registration start is reported to
 * analytics once per fragment instance.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.BaseView;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.components.MaskedEditText;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.RegistrationPhoneViewModel;

public class RegistrationPhoneFragment extends AbstractFragment {
    public static final String TAG = RegistrationPhoneFragment.class.getSimpleName();
    /**
     * Holds the error and refreshing stream bindings; onResume clears it and then binds it again.
     */
    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

    @BindView(R.id.edit_text_phone)
    MaskedEditText mEditPhone;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private RegistrationPhoneViewModel viewModel;

    /**
     * Arguments from the previous screen, passed on unchanged to the code step; null when there
     * were none.
     */
    public Bundle mBundle = null;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_phone, container, false);

        ButterKnife.bind(this, view);

        Organization organization = OrganizationStore.get().getOrganization();
        // The mask comes from the organization held in OrganizationStore, which must already be
        // loaded, so the expected number format depends on that organization.
        mEditPhone.setMask(organization.getPhoneMask(), '9');

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mBundle = getArguments();
        }

        viewModel = new RegistrationPhoneViewModel();

        // Runs in onCreate rather than onResume, so coming back to this screen after a pause is
        // not counted again, while a new fragment instance is.
        AnalyticsProvider.userRegistrationStarted();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pairs with unsubscribeFromDataStore in onDestroyView, so the subscription follows the
        // view's lifetime.
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bindings are cleared before they are added. The null check skips binding once onDestroy
        // has released the view model.
        rxBinderUtil.clear();

        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getError(), this::showError);
            rxBinderUtil.bindProperty(viewModel.getRefreshing(), this::setRefreshing);
        }

        BaseView view = getBaseView();
        view.setTitle(getString(R.string.registration_title));
        // Only a MainView host has a basket and a drawer to adjust.
        if (view instanceof MainView) {
            MainView mainView = (MainView) view;
            mainView.setBasketVisible(false);
            mainView.setDrawerIndicatorEnabled(false);
            mainView.setDrawerEnabled(true);
        }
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
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Final release. Nulling the field makes the guard in onResume skip binding afterwards.
        viewModel.dispose();
        viewModel = null;
    }

    @OnClick
    void onNextClick() {
        // Validation reads getUnmaskedText, while the request below sends getText, the field text
        // as displayed. A null or blank unmasked value shows the error toast and sends nothing.
        String unmaskedValue = mEditPhone.getUnmaskedText();
        if (unmaskedValue == null || unmaskedValue.trim().isEmpty()) {
            showError(null);
            return;
        }

        mSwipeRefresh.setRefreshing(true);

        viewModel.createUser(mEditPhone.getText().toString())
                .subscribe(result -> {
                            // A result that is not successful shows the same toast as a blank
                            // number. A successful one opens the code step, carrying the arguments
                            // when present.
                            if (result.isSuccess()) {
                                if (mBundle != null) {
                                    RegistrationCodeFragment fragment = new RegistrationCodeFragment();
                                    fragment.setArguments(mBundle);
                                    getBaseView().goTo(fragment);
                                } else {
                                    getBaseView().goTo(new RegistrationCodeFragment());
                                }
                            } else {
                                showError(null);
                            }
                        },
                        error -> Log.d("createUserError", String.valueOf(error.getMessage()))
                );
    }

    /**
     * One toast covers blank input, a failed result and the view model's error stream. The
     * argument is never read, so local checks pass null.
     */
    private void showError(Throwable e) {
        Toast.makeText(getContext(), R.string.error_register_phone, Toast.LENGTH_LONG).show();
    }

    /**
     * Consumer for the view model's refreshing stream, bound in onResume.
     */
    private void setRefreshing(final boolean isRefreshing) {
        mSwipeRefresh.setRefreshing(isRefreshing);
    }
}
