/*
 * Runs the navigation drawer. It fills a NavMenuView with four fixed app entries followed by the
 * pages fetched from PageStore, and it keeps the selected position across recreation. Selections
 * are reported to the host activity, which must implement NavigationDrawerCallbacks. The host must
 * call setUp before configuration changes or option items reach the fragment, since both use the
 * ActionBarDrawerToggle that setUp creates. A learned-drawer flag in the default shared
 * preferences decides whether setUp opens the drawer on its own. The toggle sets that flag the
 * first time the user opens the drawer.
 */
package ru.drasazo.marketplace.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.PageStore;
import ru.drasazo.marketplace.model.Page;
import ru.drasazo.marketplace.util.AppPreferences;
import ru.drasazo.marketplace.view.NavMenuView;
import ru.drasazo.marketplace.view.NavigationDrawerView;
import ru.drasazo.marketplace.viewmodel.NavigationDrawerViewModel;

import rx.Subscription;

/**
 * The drawer: the organization header, the app's own pages, then the server's pages. The drawer
 * opens by itself until the user has opened it once.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which mCurrentSelectedPosition is saved and restored.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * onAttach casts the host context to this interface, so a host without it throws
     * ClassCastException on attach.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(Page page);
    }

    /**
     * Non-null from onAttach to onDetach only; selectItem checks it before reporting.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private NavigationDrawerView mDrawerView;
    private NavMenuView mNavMenuView;
    private NavigationDrawerViewModel viewModel;
    private Subscription pagesSubscription;

    /**
     * This is an index into mNavMenuView's items. Indexes 0 to 3 are the fixed entries from
     * onCreateView, and the fetched pages follow in order, so the first fetched page is 4.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True after restoring saved state; setUp then leaves the drawer closed even for a user who
     * has not yet learned it.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Mirrors PREF_USER_LEARNED_DRAWER: false until the user first opens the drawer, then true
     * here and in preferences.
     */
    private boolean mUserLearnedDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(requireContext());
        mUserLearnedDrawer = sp.getBoolean(AppPreferences.PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            // getInt returns 0 if the key is missing, which selects the first entry.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        viewModel = new NavigationDrawerViewModel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer toggle handles the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerView = (NavigationDrawerView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mNavMenuView = mDrawerView.findViewById(R.id.nav_menu_view);
        // Clicks go through selectItem, so the position is stored, the drawer closes and the host
        // is notified in one place.
        mNavMenuView.setOnNavClickListener((page, index) -> selectItem(index));
        // Item 0 is the menu: MainActivity selects it on start.
        mNavMenuView.addItem(new Page(getString(R.string.title_menu), null), R.drawable.nav_drawer_icon);
        mNavMenuView.addItem(new Page(getString(R.string.title_order_history), null), R.drawable.nav_drawer_icon);
        mNavMenuView.addItem(new Page(getString(R.string.title_profile), null), R.drawable.nav_drawer_icon);
        mNavMenuView.addItem(new Page(getString(R.string.title_restaurants), null), R.drawable.nav_drawer_icon);
        // Fetched pages are appended after the four fixed entries. The saved selection is then
        // reapplied, because a restored position such as 5 points at the second fetched page,
        // which exists only after this callback has run.
        pagesSubscription = PageStore.get().fetchAllPages().subscribe(pages -> {
            for (Page page : pages) {
                mNavMenuView.addItem(page);
            }
            mNavMenuView.selectItem(mCurrentSelectedPosition);
        }, Throwable::printStackTrace);
        return mDrawerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDrawerView.setViewModel(viewModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDrawerView.setViewModel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the page fetch so its callback cannot add items to a destroyed view; onCreateView
        // subscribes again for a new view.
        pagesSubscription.unsubscribe();
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.dispose();
        // The view model created in onCreate is disposed once, here, and the reference is dropped.
        viewModel = null;
    }

    /**
     * Returns null until setUp has run.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * @param fragmentId   the id of this fragment in the activity's layout
     * @param drawerLayout the DrawerLayout holding this fragment
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looked up in the activity because openDrawer and closeDrawer take the drawer's own view,
        // not the DrawerLayout.
        mFragmentContainerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Shows the home button, which the toggle draws as the drawer indicator.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mDrawerToggle = new ActionBarDrawerToggle(requireActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The callback can arrive after the fragment is detached, when requireContext
                // below would throw.
                if (!isAdded()) {
                    return;
                }
                if (!mUserLearnedDrawer) {
                    // The user opened the drawer: it no longer opens by itself.
                    mUserLearnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            .putBoolean(AppPreferences.PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // A user who has never seen the drawer is shown it once.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Opens this drawer once on start for a user who has never opened it, unless the
            // fragment is being restored.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Posting defers syncState until the DrawerLayout has laid out, so the indicator matches
        // whether the drawer is open.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());
        // Registering the toggle lets it animate the indicator and run onDrawerOpened above.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * Public so that the host can select an entry by index. Every step is guarded because this can
     * run before onCreateView, before setUp or while detached.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mNavMenuView != null) {
            mNavMenuView.selectItem(position);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null && mNavMenuView != null) {
            // position must index an item already in the menu view. A fetched page's index becomes
            // valid only once the fetch has delivered.
            mCallbacks.onNavigationDrawerItemSelected(mNavMenuView.getPage(position));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, where it also marks the fragment as coming from saved state.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its indicator to the new configuration; this needs setUp to have
        // run.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button while the drawer indicator is enabled and toggles
        // the drawer. Otherwise the item falls through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
