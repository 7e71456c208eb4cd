/*
 * Runs the confirmation step of registration: it sends the code the user typed to
 * RegistrationCodeViewModel.confirmCode and routes on the returned user. The view model is created
 * in onCreate, subscribed to its data store while the view exists, and disposed in onDestroy. On
 * each resume its error and refreshing streams are bound to the invalid-code toast and the swipe
 * spinner. Arguments received in onCreate are kept in mBundle and forwarded, so the basket-context
 * flag set on earlier screens reaches the screen that decides where registration ends.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.BaseView;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.activity.RegistrationView;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Config;
import ru.drasazo.marketplace.model.ConfigFeatures;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.RegistrationCodeViewModel;

public class RegistrationCodeFragment extends AbstractFragment {
    public static final String TAG = RegistrationCodeFragment.class.getSimpleName();
    /**
     * Holds the bindings to the view model's error and refreshing streams. onResume clears it and
     * then binds it again.
     */
    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

    @BindView(R.id.edit_text_code)
    EditText mEditCode;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.code_text_description)
    TextView tvTextDescription;

    @BindView(R.id.code_text_description_hint)
    TextView tvTextDescriptionHint;

    private RegistrationCodeViewModel viewModel;

    /**
     * Null when the fragment was created without arguments. Otherwise it is the Bundle passed on
     * to RegistrationNameFragment and read for the boolean "inBasketContext", which getBoolean
     * reports as false when the key is absent.
     */
    public Bundle mBundle = null;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected RegistrationView getBaseView() {
        // Narrows the host to RegistrationView so finishRegistration can be called on it; a host
        // of another type makes this cast throw ClassCastException.
        return (RegistrationView) super.getBaseView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_code, container, false);

        ButterKnife.bind(this, view);

        // Expects OrganizationStore to already hold an organization; only its app config and
        // features are checked for null.
        Organization organization = OrganizationStore.get().getOrganization();
        Config config = organization.getAppConfig();
        if (config != null) {
            ConfigFeatures configFeatures = config.getFeatures();
            // With call-based confirmation on, the prompt asks for the last four digits of the
            // caller's number, and the hint is filled and made visible. Otherwise the texts and
            // hint visibility stay as the layout defines them.
            if (configFeatures != null && configFeatures.isClientCabinetAuthCall()) {
                tvTextDescription.setText(
                    "Введите последние 4 цифры номера звонившего"
                );
                tvTextDescriptionHint.setText(
                    "Сейчас вам поступит звонок со случайного номера, вам нужно будет ввести " +
                    "последние 4 цифры этого номера в качестве подтверждения"
                );
                tvTextDescriptionHint.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Created with the fragment rather than the view, so it outlives a view rebuilt from the
        // back stack; onViewCreated and onDestroyView tie its data-store subscription to the view.
        viewModel = new RegistrationCodeViewModel();

        if (getArguments() != null) {
            mBundle = getArguments();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        // Only a MainView host has a basket and a drawer. Registration hides the basket and the
        // drawer toggle icon but leaves the drawer itself enabled.
        if (view instanceof MainView) {
            MainView mainView = (MainView) view;
            mainView.setBasketVisible(false);
            mainView.setDrawerIndicatorEnabled(false);
            mainView.setDrawerEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button goes back through the host; any other item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            getBaseView().goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with subscribeToDataStore in onViewCreated, so the data-store subscription lasts
        // only as long as the view.
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Final release. Nulling the field makes the guard in onResume skip binding from then on.
        viewModel.dispose();
        viewModel = null;
    }

    @OnClick
    void onNextClick() {
        mSwipeRefresh.setRefreshing(true);

        // The field text is sent exactly as typed, with no local format or length check.
        viewModel.confirmCode(mEditCode.getText().toString())
                .subscribe(user -> {
                            mSwipeRefresh.setRefreshing(false);

                            // A user without a name goes on to RegistrationNameFragment, carrying
                            // the same arguments when there are any. A named user skips that step:
                            // arguments flagged inBasketContext lead to OrderDeliveryFragment, and
                            // no arguments end the flow through finishRegistration.
                            if (user.getName() == null) {
                                if (mBundle != null) {
                                    RegistrationNameFragment fragment = new RegistrationNameFragment();
                                    fragment.setArguments(mBundle);
                                    getBaseView().goTo(fragment);
                                } else {
                                    getBaseView().goTo(new RegistrationNameFragment());
                                }
                            } else {
                                if (mBundle != null) {
                                    if (mBundle.getBoolean("inBasketContext")) {
                                        getBaseView().goTo(new OrderDeliveryFragment(), false, true);
                                    }
                                } else {
                                    getBaseView().finishRegistration();
                                }
                            }
                        },
                        error -> Log.d("onNextClickError", String.valueOf(error.getMessage()))
                );
    }

    /**
     * Shows the same invalid-code toast for every error; the throwable is never read.
     */
    private void showError(final Throwable e) {
        Toast.makeText(getContext(), R.string.error_invalid_code, Toast.LENGTH_LONG).show();
    }

    /**
     * Consumer for the view model's refreshing stream, bound in onResume.
     */
    private void setRefreshing(final boolean isRefreshing) {
        mSwipeRefresh.setRefreshing(isRefreshing);
    }
}
