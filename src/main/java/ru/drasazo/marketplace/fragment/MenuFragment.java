/*
 * Shows one level of an organization's category tree. Each instance reads the organization id, the
 * root flag, the title and an optional parent category id from its arguments. From these it builds
 * a MenuViewModel for the top level or for that parent. Selecting a parent category pushes another
 * MenuFragment one level down, while any other selection pushes a CategoryFragment. Root instances
 * enable the drawer and its indicator; non-root ones take the options menu so that the home button
 * goes back.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.view.MenuView;
import ru.drasazo.marketplace.viewmodel.MenuViewModel;

/**
 * An organization's categories, or the children of one parent category. A parent category opens
 * another MenuFragment with its children; any other category opens its dishes.
 */
public class MenuFragment extends AbstractFragment {

    public static final String TAG = MenuFragment.class.getSimpleName();

    private static final String ORGANIZATION_ID = "organization_id";
    private static final String ROOT = "root";
    private static final String TITLE = "title";
    private static final String PARENT_CATEGORY_ID = "parent_category_id";

    private MenuViewModel viewModel;
    private MenuView menuView;
    /**
     * Read once in onCreate, this flag decides both the options menu there and the drawer state in
     * onResume.
     */
    private boolean root;

    /**
     * root is true for a menu opened from the drawer (it clears the stack and keeps the drawer
     * indicator) and false for one pushed on top of another screen.
     */
    public static MenuFragment newInstance(long organizationId, boolean root) {
        return newInstance(organizationId, root, null);
    }

    /**
     * title may be null; onResume then falls back to the title_menu string.
     */
    public static MenuFragment newInstance(long organizationId, boolean root, String title) {
        MenuFragment fragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ORGANIZATION_ID, organizationId);
        bundle.putBoolean(ROOT, root);
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // Without arguments (new MenuFragment()) this is the current organization's root menu.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        long organizationId = bundle.getLong(ORGANIZATION_ID);
        // A default of true makes a bundle without a ROOT key a root menu. For such a bundle,
        // getLong above also gives organization id 0.
        root = bundle.getBoolean(ROOT, true);
        // A root menu does not take the options menu, so its home button is left to other
        // fragments' option handling.
        setHasOptionsMenu(!root);

        // containsKey tells a missing parent apart from a parent with id 0, which getLong alone
        // could not do.
        if (bundle.containsKey(PARENT_CATEGORY_ID)) {
            viewModel = new MenuViewModel(organizationId, bundle.getLong(PARENT_CATEGORY_ID));
        } else {
            viewModel = new MenuViewModel(organizationId);
        }

        viewModel.getSelectedParentCategory().subscribe(category -> {
            MenuFragment fragment = newInstance(organizationId, false, category.getName());
            // The key is added after newInstance returns. It reaches the child because
            // getArguments returns the bundle set there. For a parent with id 7 named Drinks, the
            // child gets ROOT false, TITLE Drinks and PARENT_CATEGORY_ID 7.
            fragment.getArguments().putLong(PARENT_CATEGORY_ID, category.getId());
            getBaseView().goTo(fragment);
        });
        // The organization id is not passed on; CategoryFragment receives only the category's id
        // and name.
        viewModel.getSelectedCategory().subscribe(category ->
                getBaseView().goTo(CategoryFragment.newInstance(category.getId(), category.getName())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuView = (MenuView) inflater.inflate(R.layout.fragment_menu, container, false);
        return menuView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        menuView.setViewModel(viewModel);

        // Bars
        MainView baseView = getBaseView();
        // Unlike onCreate's later reads, this tolerates missing arguments; a null title shows
        // title_menu.
        String title = getArguments() != null ? getArguments().getString(TITLE) : null;
        baseView.setTitle(title != null ? title : getString(R.string.title_menu));
        baseView.setBasketVisible(true);
        // With root false, both the indicator and the drawer are off, so the toolbar shows the up
        // arrow handled below.
        baseView.setDrawerIndicatorEnabled(root);
        baseView.setDrawerEnabled(root);
    }

    @Override
    public void onPause() {
        super.onPause();
        menuView.setViewModel(null);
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
        viewModel.dispose();
    }
}
