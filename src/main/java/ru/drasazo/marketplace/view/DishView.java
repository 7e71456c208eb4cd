/*
 * Renders a dish detail screen: title in the collapsing toolbar, optional description, the price
 * on the add button, the photo and one option view per dish option, all fed by a DishViewModel
 * through RxBinderUtil. setDish builds the option views in layoutOptions in the order of the
 * dish's options, and setBasketItem later matches the basket item's configs to those children by
 * index, so both lists are expected to share that order. Option edits go back to the view model
 * through onOptionChanged, and a tap on the add layout calls addBasketItem. Loading and connection
 * errors come back through setLoading and onConnectionError.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.realm.RealmList;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Features;
import ru.drasazo.marketplace.model.Option;
import ru.drasazo.marketplace.model.Price;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketItemConfig;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.DishViewModel;

public class DishView extends RelativeLayout implements DishOptionView.OptionChangeListener {
    private static final String TAG = DishView.class.getSimpleName();

    @BindView(R.id.dish_photo) ImageView ivDishPhoto;
    @BindView(R.id.layout_dish_description) LinearLayout layoutDescription;
    @BindView(R.id.dish_options) LinearLayout layoutOptions;
    @BindView(R.id.dish_description) TextView tvDishDescription;
    @BindView(R.id.dish_price_weight) TextView tvDishPriceWeight;
    @BindView(R.id.tv_dish_validation) TextView tvDishValidation;
    @BindView(R.id.tv_dish_btn) TextView tvButton;
    @BindView(R.id.pb_dish_btn_loading) ProgressBar pbLoading;
    @BindView(R.id.layout_dish_validation) RelativeLayout layoutValidation;
    @BindView(R.id.layout_dish_add_dish) RelativeLayout layoutAddDish;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;

    /**
     * Holds this view's property bindings; setViewModel clears it and then binds four view model
     * properties to setDish, setBasketItem, setLoading and onConnectionError.
     */
    private final RxBinderUtil rxBinderUtil;

    private DishViewModel viewModel;

    private Dish mDish;

    public DishView(Context context) {
        super(context);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public DishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rxBinderUtil = new RxBinderUtil(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run first: the bound fields stay null until ButterKnife fills them, and the spinner
        // and toolbar lines below dereference them.
        ButterKnife.bind(this);


        // make loading spinner white color
        pbLoading.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Collapsed and expanded title states get the same white color, so the dish name keeps one
        // color while the toolbar collapses.
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor( R.color.text_primary_white));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor( R.color.text_primary_white));
    }

    public void setViewModel(DishViewModel dishViewModel) {
        viewModel = dishViewModel;

        // Runs on every call, including a call with null, which leaves no property bound and makes
        // addDish do nothing.
        rxBinderUtil.clear();

        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getDish(), this::setDish);
            rxBinderUtil.bindProperty(viewModel.getBasketItem(), this::setBasketItem);
            rxBinderUtil.bindProperty(viewModel.getIsLoading(), this::setLoading);
            rxBinderUtil.bindProperty(viewModel.getConnectionError(), this::onConnectionError);
        }
    }

    private void setDish(Dish dish) {
        mDish = dish;
        // set title
        collapsingToolbar.setTitle(mDish.getName());
        // set description
        String description = mDish.getDescription();
        if (description != null && !description.isEmpty()) {
            layoutDescription.setVisibility(View.VISIBLE);
            tvDishDescription.setText(description);
        } else {
            // hide layout
            layoutDescription.setVisibility(View.GONE);
        }
        String price = mDish.getPrice();
        // override price if restaurant ID has custom price for this dish
        RealmList<Price> prices = mDish.getPrices();
        // A per-restaurant price replaces the global one only when the shared basket has an
        // availability entry; its first entry picks the restaurant, and the first non-hidden Price
        // with that id wins. Example: prices {5, hidden, 300} and {5, visible, 350} with
        // availability[0] = 5 give 350; with no availability the global price stays.
        if (prices != null && prices.size() > 0) {
            // get restaurant ID
            Basket basket = BasketStore.get().getBasket();
            if (basket.getAvailability().size() > 0) {
                Long restaurantId = basket.getAvailability().get(0).getRestaurantId();
                for (Price p : prices) {
                    if (p.getRestaurantId().equals(restaurantId) && !p.getHidden()) {
                        // override global price
                        price = p.getPrice();
                        break;
                    }
                }
            }
        }
        // set price button
        int intPrice = 0;
        // The price string may be an integer or a decimal: 250 parses here directly, 249.90 fails
        // here, parses as a float and truncates to 249, and anything else leaves intPrice at 0 so
        // the button shows a zero amount.
        try {
            intPrice = Integer.parseInt(price);
        }
        catch (NumberFormatException nfe) {
            // maybe it has a decimal
            try {
                intPrice = (int)Float.parseFloat(price);
            }
            catch (NumberFormatException nfe2) {
                // ok fuck this i quit.
                nfe.printStackTrace();
            }
        }
        // Currency and formatter both come from the default locale, so symbol and separators
        // follow the device locale.
        Currency currency = Currency.getInstance(Locale.getDefault());
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        currencyFormatter.setCurrency(currency);
        String strPrice = currencyFormatter.format(intPrice);
        // get rid of trailing .00 and ,00 if the currency formatter is being a dumbfuck
        strPrice = strPrice.replaceAll(",00(?!\\d)", "");
        strPrice = strPrice.replaceAll("\\.00(?!\\d)", "");
        String priceButtonText =
                getResources().getString(R.string.btn_add_dish, strPrice).toUpperCase();
        tvButton.setText(priceButtonText);
        // set up async loading of Picture
        AQuery aq = new AQuery(getContext());
        aq.id(ivDishPhoto);
        aq.image(mDish.getPhotoUrl(), true, true, 0, 0);
        // set options
        Features orgFeatures = OrganizationStore.get().getOrganization().getFeatures();
        // Cleared first so a second setDish replaces the option views instead of appending to
        // them.
        layoutOptions.removeAllViews();
        for (Option opt : mDish.getOptions()) {
            // Inflated without a parent, so the layout params are set by hand to full width and
            // wrapped height before the view is added.
            DishOptionView view = (DishOptionView) LayoutInflater.from(getContext()).inflate(
                            R.layout.dish_option, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // Each option view reports config changes to onOptionChanged and is set up with the
            // organization's features.
            view.setOnChangeListener(this);
            view.setOption(opt, orgFeatures);
            layoutOptions.addView(view);
        }
    }

    /**
     * Refreshes the button price from the basket item and shows per-option errors; the price is
     * truncated to an int, so 349.99 shows as 349.
     */
    private void setBasketItem(BasketItem basketItem) {
        // set button
        int price = (int) basketItem.getItemPrice();
        Currency currency = Currency.getInstance(Locale.getDefault());
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        currencyFormatter.setCurrency(currency);
        String strPrice = currencyFormatter.format(price);
        // get rid of trailing .00 and ,00 if the currency formatter is being a dumbfuck
        strPrice = strPrice.replaceAll(",00(?!\\d)", "");
        strPrice = strPrice.replaceAll("\\.00(?!\\d)", "");
        String priceButtonText =
                getResources().getString(R.string.btn_add_dish, strPrice).toUpperCase();
        tvButton.setText(priceButtonText);
        // set error messages
        boolean fineToEnable = true;
        // Config i goes to child i of layoutOptions; a single non-null error message disables the
        // add layout, and with no configs it stays enabled.
        for (int i = 0; i < basketItem.getConfig().size(); i++) {
            BasketItemConfig conf = basketItem.getConfig().get(i);
            DishOptionView opt = (DishOptionView) layoutOptions.getChildAt(i);
            opt.setErrorMessage(conf.getErrorMessage());
            // if all options have no error message, it's fine to allow adding dish
            fineToEnable &= (conf.getErrorMessage() == null);
        }
        // enable or disable add dish
        layoutAddDish.setEnabled(fineToEnable);
    }

    /**
     * While loading, the button text fades out, the spinner fades in from alpha 0, and the add
     * layout stops taking clicks and focus until loading ends; clearing the flag fades the text
     * back but hides the spinner at once.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            tvButton.animate().alpha(0.0f);
            pbLoading.setVisibility(View.VISIBLE);
            pbLoading.setAlpha(0.0f);
            pbLoading.animate().alpha(1.0f);

            layoutAddDish.setClickable(false);
            layoutAddDish.setFocusable(false);
        } else {
            tvButton.animate().alpha(1.0f);
            pbLoading.setVisibility(View.GONE);

            layoutAddDish.setClickable(true);
            layoutAddDish.setFocusable(true);
        }
    }

    /**
     * The message is preset to the generic add error, so an id outside the three cases shows it
     * too, just as unknown_error does.
     */
    public void onConnectionError(String errorId) {
        String message = getResources().getString(R.string.error_dish_add);
        switch(errorId) {
            case "unknown_error":
                message = getResources().getString(R.string.error_dish_add);
                break;
            case "server_error":
                message = getResources().getString(R.string.error_server);
                break;
            case "network_error":
                message = getResources().getString(R.string.error_network);
                break;
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.layout_dish_add_dish)
    public void addDish() {
        // Reached through the click listener on layout_dish_add_dish; without a view model the tap
        // is ignored.
        if (viewModel != null) {
            viewModel.addBasketItem();
        }
    }

    @Override
    public void onOptionChanged(BasketItemConfig config) {
        viewModel.setBasketItemConfig(config);
    }
}
