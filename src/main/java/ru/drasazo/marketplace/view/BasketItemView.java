/*
 * Renders one basket row (name, optional configuration text, formatted unit price, quantity and
 * photo) and lets the user step the quantity with minus and plus buttons. Child views are bound
 * after inflation, then setItem fills them. After that, the quantity text is the working count:
 * each click reads it, changes it and reports the new value with the item id to the registered
 * IBasketItemClicks. The validation layout is shown when the basket in BasketStore marks this
 * item's dish as not available.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.model.basket.BasketAvailability;
import ru.drasazo.marketplace.model.basket.BasketItem;

public class BasketItemView extends LinearLayout {

    /**
     * Receives quantity changes; while it is null, both buttons do nothing.
     */
    private IBasketItemClicks mListener;

    /**
     * Item currently shown, null until the first successful setItem; used to skip rebinding an
     * equal item and to give the click handlers the item id.
     */
    private BasketItem mItem;

    /**
     * Built in a field initializer, which runs after the LinearLayout constructor, so getContext()
     * already returns this view's context.
     */
    private AQuery aQuery = new AQuery(getContext());

    @BindView(R.id.layout_item_validation)
    RelativeLayout itemValidationLayout;
    @BindView(R.id.basket_item_photo)
    ImageView ivPhoto;
    @BindView(R.id.basket_item_name)
    TextView tvName;
    @BindView(R.id.basket_item_config)
    TextView tvConfig;
    @BindView(R.id.basket_item_price)
    TextView tvPrice;
    @BindView(R.id.basket_item_amount)
    TextView tvAmount;
    @BindView(R.id.basket_item_minus)
    ImageButton ibMinus;
    @BindView(R.id.basket_item_plus)
    ImageButton ibPlus;

    public BasketItemView(Context context) {
        super(context);
    }

    public BasketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasketItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated child views once the layout's children exist; before this the view
        // fields are null, so setItem and the click handlers must not run earlier.
        ButterKnife.bind(this);
    }

    public void setListener(IBasketItemClicks listener) {
        mListener = listener;
    }

    /**
     * A null item, or one equal to the item already shown, returns at once and leaves every view
     * untouched, including a quantity already changed by clicks.
     */
    public void setItem(BasketItem value) {
        if (value == null || (mItem != null && mItem.equals(value))) {
            return;
        }
        mItem = value;
        tvName.setText(value.getName());

        String config = mItem.getConfigText();
        if (config != null && !config.isEmpty()) {
            tvConfig.setVisibility(VISIBLE);
            tvConfig.setText(config);
        } else {
            tvConfig.setVisibility(GONE);
        }

        // Formats the unit price in the default locale's currency, then drops a zero fraction: for
        // "$1,000.00" the ",00" stays because a digit follows it and ".00" is removed, giving
        // "$1,000"; a locale printing "150,00" loses ",00" instead, and fractions such as ".50"
        // stay.
        float price = mItem.getItemPrice();
        Currency currency = Currency.getInstance(Locale.getDefault());
        final NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setCurrency(currency);
        String strPrice = formatter.format(price);
        strPrice = strPrice.replaceAll(",00(?!\\d)", "");
        strPrice = strPrice.replaceAll("\\.00(?!\\d)", "");
        tvPrice.setText(strPrice);

        long amount = mItem.getAmount();
        tvAmount.setText(String.valueOf(amount));

        // Takes the first availability entry whose dish id matches this item, and shows the
        // validation layout only when that entry's status is NOT_AVAILABLE.
        List<BasketAvailability> availability = BasketStore.get().getBasket().getAvailability();
        if (availability.size() > 0) {
            BasketAvailability itemAvailability = null;
            for (BasketAvailability entry : availability) {
                if (entry.getDishId() == value.getDishId()) {
                    itemAvailability = entry;
                    break;
                }
            }
            if (itemAvailability != null && itemAvailability.getStatus() == BasketAvailability.Status.NOT_AVAILABLE) {
                itemValidationLayout.setVisibility(VISIBLE);
            }
        }
        // Without a photo URL the image view keeps what it already shows; otherwise AQuery loads
        // the URL into it.
        if (mItem.getDishPhotoUrl() != null) {
            aQuery.id(ivPhoto).image(mItem.getDishPhotoUrl(), true, true, 0, 0);
        }
    }

    /**
     * Reads the count back from the quantity text rather than from the item. Example: "2" becomes
     * "1" and the listener gets (id, 1); at "0" the text stays and no callback is made.
     */
    @OnClick
    public void onMinusClicked() {
        if (mItem == null || mListener == null) {
            return;
        }

        Long amount = Long.parseLong(tvAmount.getText().toString());
        if (amount > 0) {
            amount -= 1;
            tvAmount.setText(String.format("%d", amount));
            mListener.onItemAmountChanged(mItem.getId(), amount);
        }

        // Both analytics calls run on every click that passes the guard, including one made at
        // zero.
        AnalyticsProvider.removedFromCart(mItem);
        AnalyticsProvider.dishRemovedFromCart(mItem.getName());
    }

    /**
     * Same flow as onMinusClicked but with no bound: "2" becomes "3" and the listener receives
     * (id, 3).
     */
    @OnClick
    public void onPlusClicked() {
        if (mItem == null || mListener == null) {
            return;
        }

        Long amount = Long.parseLong(tvAmount.getText().toString());
        amount += 1;
        tvAmount.setText(String.format("%d", amount));
        mListener.onItemAmountChanged(mItem.getId(), amount);

        AnalyticsProvider.addedToCart(mItem);
        AnalyticsProvider.dishAddedToCart(mItem.getName());
    }


    /**
     * Called with the item id and its new quantity after each plus or minus step.
     */
    public interface IBasketItemClicks {
        void onItemAmountChanged(String itemId, Long amount);
    }
}
