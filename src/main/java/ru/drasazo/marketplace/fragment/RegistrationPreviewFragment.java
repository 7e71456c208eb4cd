/*
 * Opens the registration flow. The enter button moves on to RegistrationPhoneFragment, forwarding
 * any arguments. A data-processing text is shown only when the organization's config requires
 * agreement to the terms of service, and tapping it opens the configured terms link. Both the
 * visibility check and the click read the same config flags from OrganizationStore, so the link is
 * followed only under the condition that shows the text. When the arguments mark a basket context,
 * the drawer indicator is turned off.
 */
package ru.drasazo.marketplace.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.BaseView;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Config;
import ru.drasazo.marketplace.model.ConfigFeatures;
import ru.drasazo.marketplace.model.Organization;

public class RegistrationPreviewFragment extends AbstractFragment {
    public static final String TAG = RegistrationPreviewFragment.class.getSimpleName();

    @BindView(R.id.text_data_processing)
    TextView textDataProcessing;

    /**
     * Arguments given to this screen and forwarded to the phone step; null when there were none.
     */
    public Bundle mBundle = null;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_preview, container, false);

        ButterKnife.bind(this, view);

        // Decided once per view creation; a later change to the stored config takes effect only
        // when the view is rebuilt.
        textDataProcessing.setVisibility(isProcessingDataTextVisible() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mBundle = getArguments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseView view = getBaseView();
        view.setTitle(getString(R.string.registration_title));
        if (view instanceof MainView) {
            MainView mainView = (MainView) view;
            mainView.setBasketVisible(false);
            // Example: arguments with inBasketContext set to true turn the indicator off, while no
            // arguments or a missing or false flag leave it on.
            mainView.setDrawerIndicatorEnabled(mBundle == null || !mBundle.getBoolean("inBasketContext"));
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

    @OnClick
    void onEnterClick() {
        // Forwards the same arguments so the basket-context flag reaches the later steps.
        if (mBundle != null) {
            RegistrationPhoneFragment fragment = new RegistrationPhoneFragment();
            fragment.setArguments(mBundle);
            getBaseView().goTo(fragment);
        } else {
            getBaseView().goTo(new RegistrationPhoneFragment());
        }
    }

    @OnClick
    void onProcessingDataClick() {
        Context context = getContext();
        // getContext returns null when the fragment is not attached, and then nothing is launched.
        if (context == null) {
            return;
        }

        Organization organization = OrganizationStore.get().getOrganization();
        Config appConfig = organization.getAppConfig();

        if (appConfig == null || appConfig.getFeatures() == null) {
            return;
        }

        ConfigFeatures configFeatures = appConfig.getFeatures();
        // The link opens only while the terms agreement is required, the same condition that makes
        // the text visible.
        if (configFeatures == null || !configFeatures.isRequireTosAgreement()) {
            return;
        }

        // ACTION_VIEW hands the parsed link to whichever installed app handles it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(configFeatures.getTosLink()));
        startActivity(browserIntent);
    }

    /**
     * Returns true only when an app config with features exists and those features require the
     * terms agreement; a missing config or missing features yields false.
     */
    private boolean isProcessingDataTextVisible() {
        Organization organization = OrganizationStore.get().getOrganization();
        Config appConfig = organization.getAppConfig();

        if (appConfig == null || appConfig.getFeatures() == null) {
            return false;
        }

        ConfigFeatures configFeatures = appConfig.getFeatures();

        return configFeatures != null && configFeatures.isRequireTosAgreement();
    }
}
