/*
 * Drawer-based main screen view whose toolbar shows the basket count, a basket action, a popup
 * menu action and a loading spinner. setViewModel binds four MainActivityViewModel properties to
 * the four setters here, and taps on the basket and popup menu actions are handed back to the view
 * model.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.MainActivityViewModel;

public class MainActivityView extends DrawerLayout {
    private static final String TAG = MainActivityView.class.getSimpleName();

    @BindView(R.id.action_basket) LinearLayout layoutActionBasket;
    @BindView(R.id.action_basket_text) TextView tvToolbarBasketAmount;
    @BindView(R.id.pb_main_toolbar) ProgressBar pbLoading;
    @BindView(R.id.action_popup_menu) LinearLayout popupMenu;

    private MainActivityViewModel viewModel;
    private final RxBinderUtil rxBinderUtil;

    public MainActivityView(Context context) {
        super(context);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public MainActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public MainActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rxBinderUtil = new RxBinderUtil(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come before the spinner tint because pbLoading is null until then; the
        // MULTIPLY filter tints the spinner white.
        ButterKnife.bind(this);
        // make loading spinner white color
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

    }


    public void setViewModel(MainActivityViewModel mainActivityViewModel) {
        viewModel = mainActivityViewModel;

        // Cleared on each call; with a null view model no property is bound and both click
        // handlers do nothing.
        rxBinderUtil.clear();

        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getBasket(), this::setBasket);
            rxBinderUtil.bindProperty(viewModel.isBasketVisible(), this::setBasketVisibility);
            rxBinderUtil.bindProperty(viewModel.isPopupVisible(), this::setPopupMenuVisibility);
            rxBinderUtil.bindProperty(viewModel.getProgressBarVisibility(), this::setProgressBarVisibility);
        }
    }

    public void setBasket(Basket basket) {
        // Shows basket.getAmount() as plain text via String.valueOf, with no formatting.
        tvToolbarBasketAmount.setText(String.valueOf(basket.getAmount()));
    }

    /**
     * Visibility setters use GONE rather than INVISIBLE, so a hidden action gives up its toolbar
     * space.
     */
    public void setBasketVisibility(Boolean isVisible) {
        if (isVisible) {
            layoutActionBasket.setVisibility(VISIBLE);
        } else {
            layoutActionBasket.setVisibility(GONE);
        }
    }

    public void setPopupMenuVisibility(Boolean isVisible) {
        if (isVisible) {
            popupMenu.setVisibility(VISIBLE);
        } else {
            popupMenu.setVisibility(GONE);
        }
    }

    public void setProgressBarVisibility(Boolean isVisible) {
        // Alpha is reset to 0 before the spinner becomes visible so it fades in each time it is
        // shown; hiding is immediate with no fade.
        if (isVisible) {
            pbLoading.setAlpha(0.0f);
            pbLoading.setVisibility(VISIBLE);
            pbLoading.animate().alpha(1.0f);
        } else {
            pbLoading.setVisibility(GONE);
        }
    }

    /**
     * Ignored until a view model has been set.
     */
    @OnClick public void openBasket() {
        if (viewModel != null) {
            viewModel.basketClicked();
        }
    }

    @OnClick public void openPopupMenu() {
        if (viewModel != null) {
            viewModel.openPopupMenu();
        }
    }
}
