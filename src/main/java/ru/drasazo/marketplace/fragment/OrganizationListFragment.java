/*
 * Lists organizations and opens the chosen one's menu. When the OrganizationListViewModel reports
 * a selection, the subscriber set up in onCreate builds a MenuFragment from the organization's id
 * and name, with false as the middle argument, and pushes it through the host. The list view gets
 * the view model only between onResume and onPause. The data-store link spans onViewCreated to
 * onDestroyView, and the view model is disposed in onDestroy.
 */
package ru.drasazo.marketplace.fragment;

import android.content.Context;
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
import ru.drasazo.marketplace.view.OrganizationListView;
import ru.drasazo.marketplace.viewmodel.OrganizationListViewModel;

public class OrganizationListFragment extends AbstractFragment {

    public static final String TAG = OrganizationListFragment.class.getSimpleName();

    private OrganizationListViewModel viewModel;
    private Unbinder unbinder;

    @BindView(R.id.organization_list_view_fragment_organization_list)
    OrganizationListView menuView;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected MainView getBaseView() {
        return (MainView) super.getBaseView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new OrganizationListViewModel();

        // Every selection navigates; unlike the order list, no validity check is made first.
        viewModel.getSelectedOrganization().subscribe(organization -> {
            MenuFragment fragment = MenuFragment.newInstance(
                    organization.getId(),
                    false,
                    organization.getName()
            );
            getBaseView().goTo(fragment);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization_list, container, false);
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
        // Attached only while resumed; onPause passes null so the view drops the view model.
        menuView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        baseView.setTitle(getString(R.string.title_menu));
        // A top-level screen: the basket is hidden and the drawer and its indicator are on.
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(true);
        baseView.setDrawerEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        menuView.setViewModel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the data-store link begun in onViewCreated; the view model itself is kept until
        // onDestroy.
        viewModel.unsubscribeFromDataStore();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        // Nulled after dispose, so no callback may use viewModel after onDestroy.
        viewModel = null;
    }
}
