package ru.drasazo.marketplace.fragment;

import androidx.fragment.app.Fragment;

import ru.drasazo.marketplace.activity.BaseView;

/**
 * Base of the screens; the host activity is looked up again on each call.
 */
public abstract class AbstractFragment extends Fragment {

    public abstract String getNavigationTag();

    protected BaseView getBaseView() {
        return (BaseView) getActivity();
    }
}
