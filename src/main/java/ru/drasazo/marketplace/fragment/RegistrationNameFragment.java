/*
 * Stores the name for a confirmed user who has none yet, then ends registration the same way the
 * code step does for a user who already has a name. This step has no view model: onNextClick
 * subscribes to UserStore directly, and its observer handles the spinner, the error toast and
 * navigation. The arguments are kept only to read the basket-context flag.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.BaseView;
import ru.drasazo.marketplace.activity.MainView;
import ru.drasazo.marketplace.activity.RegistrationView;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class RegistrationNameFragment extends AbstractFragment {
    public static final String TAG = RegistrationNameFragment.class.getSimpleName();

    @BindView(R.id.edit_text_name)
    EditText mEditName;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Arguments forwarded from the code step; null when that step had none.
     */
    public Bundle mBundle = null;

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected RegistrationView getBaseView() {
        return (RegistrationView) super.getBaseView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_name, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // getArguments is null for a fragment created without arguments, and mBundle then stays
        // null, which selects finishRegistration in onNextClick.
        if (getArguments() != null) {
            mBundle = getArguments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseView view = getBaseView();
        view.setTitle(getString(R.string.registration_title));
        // Same host setup as the other registration steps: basket hidden, drawer icon off, drawer
        // enabled.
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

    @OnClick
    void onNextClick() {
        mSwipeRefresh.setRefreshing(true);

        // No local check is made, so an empty field sends an empty string.
        UserStore.get().setName(mEditName.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    // Navigation happens in onNext, so completion needs no handling.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save stops the spinner and shows a toast, leaving the user on
                        // this screen to try again.
                        mSwipeRefresh.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.error_change_name, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(User user) {
                        mSwipeRefresh.setRefreshing(false);

                        // In a basket flow the user goes on to OrderDeliveryFragment. Without
                        // arguments, registration finishes through the host.
                        if (mBundle != null) {
                            if (mBundle.getBoolean("inBasketContext")) {
                                getBaseView().goTo(new OrderDeliveryFragment(), false, true);
                            }
                        } else {
                            getBaseView().finishRegistration();
                        }
                    }
                });
    }
}
