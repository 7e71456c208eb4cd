/*
 * One selectable row inside an option group. setItem turns an OptionItem plus the chosen price
 * into a BasketItemConfigValue, which getItem hands back to the parent group, and shows the item's
 * name with an optional grey "+ price" suffix. The check control is the protected checkButton,
 * which this class neither binds nor creates, so setChecked and isChecked need it assigned first.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Features;
import ru.drasazo.marketplace.model.OptionItem;
import ru.drasazo.marketplace.model.basket.BasketItemConfigValue;

public class DishOptionItemView extends RelativeLayout {

    @BindView(R.id.tv_dish_option_item_name)
    TextView tvItemName;

    protected CompoundButton checkButton;

    /**
     * Built anew on each setItem call; DishOptionView adds and removes this same object in its
     * selection list.
     */
    private BasketItemConfigValue mValue;

    public DishOptionItemView(Context context) {
        super(context);
    }

    public DishOptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DishOptionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public BasketItemConfigValue getItem() {
        return mValue;
    }

    public void setItem(OptionItem item, String price, Features features) {
        mValue = new BasketItemConfigValue();
        mValue.setName(item.getName());
        mValue.setPrice(price);

        // With the new-configurator flag on, the value takes the item's new id only when it is
        // non-empty, otherwise it stays null, and its amount is fixed at 1.
        if (features.getNewConfigurator()) {
            final String id = item.getNewId();
            mValue.setId(null);
            if (!id.isEmpty()) {
                mValue.setId(id);
            }

            mValue.setAmount(1L);
        }

        StringBuilder nameHtml = new StringBuilder();
        nameHtml.append(mValue.getName());

        tvItemName.setText(mValue.getName());

        String formattedPrice;
        // Currency of the default locale, so the symbol follows the device region.
        Currency currency = Currency.getInstance(Locale.getDefault());
        NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
        priceFormat.setCurrency(currency);

        try {
            // A null or empty price falls back to the item's own price text; it gets no suffix below.
            formattedPrice = priceFormat.format(Double.parseDouble(price));
        } catch (NullPointerException | NumberFormatException ex) {
            formattedPrice = String.valueOf(item.getPrice());
        }

        // Strips a zero fraction that is not followed by another digit: "$150.00" becomes "$150",
        // while "$150.50" is left intact.
        String displayPrice = formattedPrice
                .replaceAll(",00(?!\\d)", "")
                .replaceAll("\\.00(?!\\d)", "");

        // The suffix appears only for a non-empty price other than "0"; a price of "0" shows the
        // bare name.
        if (price != null && !price.isEmpty() && !price.equals("0")) {
            nameHtml.append(String.format("<font color=\"%s\">  +&nbsp;%s</font>", "#b3b3b3", displayPrice));
        }

        tvItemName.setText(Html.fromHtml(nameHtml.toString()));
    }

    public void setChecked(boolean checked) {
        checkButton.setChecked(checked);
    }

    public boolean isChecked() {
        return checkButton.isChecked();
    }
}
