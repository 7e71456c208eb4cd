/*
 * Hosts the main screen as a drawer shell that swaps fragments into one frame, gives those
 * fragments navigation and toolbar hooks, and launches order screens for a result. Drawer
 * selections and view-model streams (basket click, popup menu, order rate) all lead to goTo or to
 * OrderActivity; goTo hides the keyboard, may empty or trim the back stack, then replaces the
 * frame's fragment. mFragment records the last fragment passed to goTo, so the toolbar popup can
 * ask it for a menu. The view model is created in onCreate, subscribed to its store from onStart
 * to onStop, attached to the view from onResume to onPause, and disposed in onDestroy. Each
 * onStart also checks Play's in-app update service and offers to install an update that has
 * finished downloading.
 */
package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Objects;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.fragment.AbstractFragment;
import ru.drasazo.marketplace.fragment.MenuContainer;
import ru.drasazo.marketplace.fragment.MenuFragment;
import ru.drasazo.marketplace.fragment.NavigationDrawerFragment;
import ru.drasazo.marketplace.fragment.OrderDeliveryFragment;
import ru.drasazo.marketplace.fragment.OrderListFragment;
import ru.drasazo.marketplace.fragment.OrganizationListFragment;
import ru.drasazo.marketplace.fragment.ProfileFragment;
import ru.drasazo.marketplace.fragment.RegistrationCodeFragment;
import ru.drasazo.marketplace.fragment.RegistrationNameFragment;
import ru.drasazo.marketplace.fragment.RegistrationPhoneFragment;
import ru.drasazo.marketplace.fragment.RegistrationPreviewFragment;
import ru.drasazo.marketplace.fragment.TabsFragment;
import ru.drasazo.marketplace.fragment.WebViewFragment;
import ru.drasazo.marketplace.model.OrderRate;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Page;
import ru.drasazo.marketplace.view.MainActivityView;
import ru.drasazo.marketplace.viewmodel.MainActivityViewModel;

public class MainActivity extends AppCompatActivity
    implements MainView,
        RegistrationView,
        NavigationDrawerFragment.NavigationDrawerCallbacks {

  /**
   * Request codes for OrderActivity. A RESULT_OK under REQUEST_REPEAT_ORDER opens the basket in
   * onActivityResult.
   */
  public static final int REQUEST_REPEAT_ORDER = 99;
  public static final int REQUEST_RATE_ORDER = 100;
  public static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Request code handed to the Play update flow; a result other than RESULT_OK under it is only
   * logged.
   */
  private static final int RC_APP_UPDATE = 11;

  /**
   * Filled in by ButterKnife.bind in onCreate; mPopupMenu is the anchor view the toolbar popup
   * menu is shown from.
   */
  @BindView(R.id.action_popup_menu) LinearLayout mPopupMenu;
  @BindView(R.id.frame_layout) FrameLayout mFrameLayout;
  @BindView(R.id.main_activity_view_activity) MainActivityView mainView;
  @BindView(R.id.main_toolbar) Toolbar mToolbar;
  @BindView(R.id.tv_main_toolbar_title) TextView mTvTitle;
  private ActionBarDrawerToggle mDrawerToggle;
  private MainActivityViewModel viewModel;
  /**
   * Last fragment passed to goTo, which is not necessarily the visible one after a back press; it
   * is read when the popup menu opens.
   */
  private Fragment mFragment;
  /**
   * Static, so one value is shared by every MainActivity instance and outlives the activity for as
   * long as the process lives; in this class only afterFragmentComplete sets it.
   */
  public static boolean fragmentLoaded = false;
  /**
   * Replaced on every checkForUpdate, that is on each onStart, and null before the first one,
   * hence the null checks.
   */
  private AppUpdateManager mAppUpdateManager;

  /**
   * Tracks install progress. A finished download shows the install snackbar, a completed install
   * detaches this listener, and any other state is only logged.
   */
  InstallStateUpdatedListener installStateUpdatedListener =
      new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
          if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
            popupSnackbarForCompleteUpdate();
          } else if (state.installStatus() == InstallStatus.INSTALLED) {
            if (mAppUpdateManager != null) {
              mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            }

          } else {
            Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    // Must exist before the subscriptions below and before any lifecycle callback, since all of
    // them dereference it.
    viewModel = new MainActivityViewModel();
    viewModel.getBasketClicked().subscribe(t -> openBasket());
    viewModel
        .getPopupMenuOpened()
        .subscribe(
            t -> {
              // The popup appears only when the last navigated fragment implements MenuContainer;
              // it supplies the menu resource and handles clicks by item id.
              if (mFragment instanceof MenuContainer) {
                MenuContainer menuContainer = (MenuContainer) mFragment;
                PopupMenu menu = new PopupMenu(this, mPopupMenu);
                menu.inflate(menuContainer.menuId());
                menu.setOnMenuItemClickListener(
                    item -> {
                      int itemId = item.getItemId();
                      menuContainer.onMenuClick().onClick(itemId);
                      return false;
                    });
                menu.show();
              }
            });
    viewModel.getOrderRate().subscribe(this::openOrder);
    mainView.setViewModel(viewModel);
    mainView.setStatusBarBackgroundColor(getResources().getColor(R.color.primary));
    // Dark status-bar icons are chosen by a boolean resource. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    // exists only from API 23 (M), hence the version check.
    boolean useDarkIcons = MyApplication.getContext().getResources().getBoolean(ru.drasazo.marketplace.R.bool.dark_status_bar_icons);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (useDarkIcons) {
        getWindow()
            .getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    if (mToolbar != null) {
      setSupportActionBar(mToolbar);
    }
    // The drawer fragment comes from the layout and is cast without a null check, so the layout
    // must contain R.id.navigation_drawer. The toggle is read after setUp and kept so
    // setDrawerIndicatorEnabled can switch the drawer icon.
    NavigationDrawerFragment navigationDrawerFragment =
        (NavigationDrawerFragment)
            getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    navigationDrawerFragment.setUp(R.id.navigation_drawer, mainView);
    mDrawerToggle = navigationDrawerFragment.getDrawerToggle();
    navigationDrawerFragment.selectItem(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A repeated order that comes back with RESULT_OK lands the user in the basket.
    if (requestCode == REQUEST_REPEAT_ORDER && resultCode == Activity.RESULT_OK) {
      openBasket();
    }
      // This check is independent of the one above, so every result passes through both.
      if (requestCode == RC_APP_UPDATE && resultCode != Activity.RESULT_OK) {
        // The update was canceled or failed.
        Log.e(TAG, "onActivityResult: app download failed");
      }

  }

  @Override
  protected void onStart() {
    super.onStart();

    // Runs on every start; onStop undoes both the store subscription and the update listener
    // registration.
    viewModel.subscribeToDataStore();
    checkForUpdate();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // The view holds the view model only while the activity is resumed; onPause detaches it again.
    mainView.setViewModel(viewModel);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mainView.setViewModel(null);
  }

  @Override
  protected void onStop() {
    super.onStop();
    viewModel.unsubscribeFromDataStore();
    if (mAppUpdateManager != null) {
      mAppUpdateManager.unregisterListener(installStateUpdatedListener);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    viewModel.dispose();
    // After this, setBasketVisible, setPopupMenuVisible and setProgress skip their work through
    // their null checks.
    viewModel = null;
  }

  @Override
  public void onNavigationDrawerItemSelected(Page page) {
    // Pages are matched by display name against localized string resources. A name that matches
    // none opens the page URL in a web view. Every branch except profile replaces the whole back
    // stack.
    if (getString(R.string.title_menu).equals(page.getName())) {
      openMenu();
    } else if (getString(R.string.title_order_history).equals(page.getName())) {
      goTo(new OrderListFragment(), true);
    } else if (getString(R.string.title_profile).equals(page.getName())) {
      openProfile();
    } else if (getString(R.string.title_restaurants).equals(page.getName())) {
      goTo(new TabsFragment(), true);
    } else {
      goTo(WebViewFragment.newInstance(page.getUrl(), page.getName()), true);
    }
  }

  @Override
  public void finishRegistration() {
    UserStore store = UserStore.get();
    // Only a registered user gets the analytics event and the profile as the sole screen;
    // otherwise the call does nothing.
    if (store.isRegistered()) {
      AnalyticsProvider.userRegistrationFinished();
      goTo(new ProfileFragment(), true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    restoreActionBar();
    return true;
  }

  @Override
  public void setTitle(CharSequence title) {
    // Writes to the toolbar's own title view and never calls super, so the activity's framework
    // title stays as it was.
    if (mTvTitle != null) mTvTitle.setText(title);
  }

  @Override
  public void setDrawerIndicatorEnabled(boolean enable) {
    if (mDrawerToggle != null) {
      mDrawerToggle.setDrawerIndicatorEnabled(enable);
    }
  }

  @Override
  public void setBasketVisible(boolean visible) {
    if (viewModel != null) {
      viewModel.setBasketVisibility(visible);
    }
  }

  @Override
  public void setPopupMenuVisible(boolean visible) {
    if (viewModel != null) {
      viewModel.setPopupMenuVisibility(visible);
    }
  }

  @Override
  public void setDrawerEnabled(boolean enabled) {
    // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and also blocks opening it by swipe.
    if (enabled) {
      mainView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      mainView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
  }

  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  @Override
  public void setProgress(boolean visible) {
    if (viewModel != null) {
      viewModel.setProgressBarVisibility(visible);
    }
  }

  /**
   * Defaults: keep the existing back stack and any registration screens on it.
   */
  @Override
  public void goTo(AbstractFragment newFragment) {
    goTo(newFragment, false, false);
  }

  @Override
  public void goTo(AbstractFragment newFragment, boolean replace) {
    goTo(newFragment, replace, false);
  }

  @Override
  public void goTo(AbstractFragment newFragment, boolean replace, boolean dropRegistration) {
    // Recorded before the transaction, so a popup opened right away already consults the new
    // fragment.
    mFragment = newFragment;
    String tag = newFragment.getNavigationTag();
    // The tag names both the fragment and its back-stack entry; a null tag fails at once with
    // NullPointerException.
    Objects.requireNonNull(tag, "Navigation tag is null");

    // Hides the soft keyboard of the focused view so it does not stay open over the next screen.
    View focusedView = getCurrentFocus();
    if (focusedView != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
      }
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    // replace pops every entry, which leaves the new fragment as the root. Because it is then not
    // added to the back stack, Back from it finishes the activity.
    if (replace) {
      fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    // Each pop removes the entry with that name and everything above it. For example, a stack
    // Menu, RegistrationPreview, RegistrationPhone loses both registration entries at the first
    // pop, if those entries were added under these tags.
    if (dropRegistration) {
      fragmentManager.popBackStack(
          RegistrationPreviewFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      fragmentManager.popBackStack(
          RegistrationPhoneFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      fragmentManager.popBackStack(
          RegistrationCodeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      fragmentManager.popBackStack(
          RegistrationNameFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      fragmentManager.popBackStack(ProfileFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // Enter and exit animations for forward navigation, then pop-enter and pop-exit for going
    // back.
    ft.setCustomAnimations(
        R.anim.slide_in_right,
        R.anim.slide_out_left,
        R.anim.slide_in_left,
        R.anim.slide_out_right);
    if (!replace) {
      // Only non-replacing navigation is recorded, under the same tag as the fragment itself.
      ft.addToBackStack(tag);
    }
    ft.replace(R.id.frame_layout, newFragment, tag);
    // The pops above and this commit are asynchronous; they are queued and run in order on the
    // main thread.
    ft.commit();
  }

  @Override
  public void goTo(Class<? extends Activity> clazz, Bundle bundle) {
    Intent intent = new Intent(this, clazz);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  @Override
  public void goBack() {
    // Default back handling pops the last back-stack entry, or finishes the activity when the
    // stack is empty.
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void confirmOrder(long orderId) {
    // The menu becomes the root. Any order id other than 0 then also opens that order on top, so 0
    // means the menu only.
    openMenu();
    if (orderId != 0) {
      openOrder(orderId);
    }
  }

  @Override
  public void openOrder(long orderId) {
    Intent intent = OrderActivity.createIntent(orderId);
    // On RESULT_OK the result comes back as REQUEST_REPEAT_ORDER and opens the basket.
    startActivityForResult(intent, REQUEST_REPEAT_ORDER);
  }

  public void openOrder(OrderRate orderRate) {
    // The view model is notified before the rating screen is launched under REQUEST_RATE_ORDER.
    viewModel.onOrderRateOpen();
    Intent intent = OrderActivity.createIntent(orderRate);
    startActivityForResult(intent, REQUEST_RATE_ORDER);
  }

  private void openProfile() {
    viewModel
        .isUserRegistered()
        .subscribe(
            isLogged -> {
              // Registered users get the profile pushed onto the current stack. Others start
              // registration at the preview screen, which becomes the new root.
              if (isLogged) {
                goTo(new ProfileFragment());
              } else {
                goTo(new RegistrationPreviewFragment(), true);
              }
            });
  }

  private void openBasket() {
    UserStore userStore = UserStore.get();
    // No store, a disabled store or a registered user goes straight to delivery. Only an enabled
    // store with an unregistered user goes to registration, flagged with inBasketContext=true.
    if (userStore == null || !userStore.isEnabled() || userStore.isRegistered()) {
      goTo(new OrderDeliveryFragment());
    } else {
      if (userStore.isEnabled()) {
        RegistrationPreviewFragment fragment = new RegistrationPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("inBasketContext", true);
        fragment.setArguments(bundle);
        goTo(fragment);
      }
    }
  }

  private void openMenu() {
    viewModel
        .getOrganizations()
        .subscribe(
            organizations -> {
              // Exactly one organization skips the list and opens its menu as the root; zero or
              // several show the organization list.
              if (organizations.size() == 1) {
                Organization organization = organizations.get(0);
                if (organization != null) {
                  goTo(MenuFragment.newInstance(organization.getId(), true), true);
                }
              } else {
                goTo(new OrganizationListFragment(), true);
              }
            });
  }

  private void restoreActionBar() {
    // Called from onCreateOptionsMenu once R.menu.main is inflated; the action bar is null if none
    // was set.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
    }
  }

  public void afterFragmentComplete() {
    // Opens the delivery screen on start when a location is required.
    if (!getResources().getBoolean(R.bool.location_required_on_start)) return;
    // The delivery screen gets onInit=true and is pushed onto the back stack; the static loaded
    // flag is set before navigating.
    OrderDeliveryFragment fragment = new OrderDeliveryFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("onInit", true);

    fragment.setArguments(bundle);
    setFragmentLoaded(true);
    goTo(fragment, false);
    return;
  }

  public boolean getFragmentLoaded() {
    return fragmentLoaded;
  }

  public void setFragmentLoaded(boolean loaded) {
    fragmentLoaded = loaded;
  }

  private void popupSnackbarForCompleteUpdate() {
    // LENGTH_INDEFINITE keeps the snackbar visible until the user acts. Install calls
    // completeUpdate, which Play Core uses to install the downloaded update and restart the app.
    Snackbar snackbar =
        Snackbar.make(
            findViewById(R.id.main_activity_view_activity),
            "New app is ready!",
            Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(
        "Install",
        view -> {
          if (mAppUpdateManager != null) {
            mAppUpdateManager.completeUpdate();
          }
        });
    snackbar.setActionTextColor(
        getResources().getColor(R.color.organization_accent_color));
    snackbar.show();
  }

  public void checkForUpdate() {
    // Creates instance of the manager.
    mAppUpdateManager = AppUpdateManagerFactory.create(this);

    // Before requesting an update, register a listener for installation state updates.
    mAppUpdateManager.registerListener(installStateUpdatedListener);

    // Checks whether an update is available and allowed.
    mAppUpdateManager
        .getAppUpdateInfo()
        .addOnSuccessListener(
            appUpdateInfo -> {
              // Only an available update that allows the immediate type starts the full-screen
              // flow, and its result returns under RC_APP_UPDATE. Otherwise an update that has
              // already downloaded is offered through the snackbar, and any other state is logged.
              if (appUpdateInfo.updateAvailability()
                      == UpdateAvailability.UPDATE_AVAILABLE
                  && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                // Request the update.
                try {
                  mAppUpdateManager.startUpdateFlowForResult(
                      // Pass the info returned by 'getAppUpdateInfo()'.
                      appUpdateInfo,
                      // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                      AppUpdateType.IMMEDIATE,
                      // The current activity making the update request.
                      this,
                      // Include a request code to later monitor this update request.
                      RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                  // If the flow cannot be launched, the exception is only printed and the check is
                  // not retried until the next onStart.
                  e.printStackTrace();
                }

              } else if (appUpdateInfo.installStatus()
                  == InstallStatus.DOWNLOADED) {
                // An update is already downloaded, offer to install it.
                popupSnackbarForCompleteUpdate();
              } else {
                Log.e(TAG, "checkForAppUpdateAvailability: something else");
              }
            });
  }
}
