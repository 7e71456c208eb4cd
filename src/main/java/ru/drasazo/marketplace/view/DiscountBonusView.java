/*
 * Renders a DiscountBonus as a signed value, either a fixed currency amount or a percentage, in a
 * BonusView whose title and value texts setColor tints together.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.promo.bonus.DiscountBonus;
import ru.drasazo.marketplace.util.DateTimeUtil;

public class DiscountBonusView extends BonusView<DiscountBonus> {
  @BindView(R.id.tv_discount_bonus_title)
  TextView tvDiscountTitle;

  @BindView(R.id.tv_discount_bonus_value)
  TextView tvDiscountValue;

  public DiscountBonusView(Context context) {
    super(context);
  }

  public DiscountBonusView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DiscountBonusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setBonus(DiscountBonus bonus) {
    // Fixed discounts: the sum is truncated to an int and negated, so 200.75 becomes -200. It is
    // then formatted in the default locale's currency, with a zero ".00" or ",00" fraction
    // removed.
    if(bonus.getFixed()){
      int discount  = bonus.getDiscountSum().intValue() * -1;
      Currency currency = Currency.getInstance(Locale.getDefault());
      NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
      priceFormat.setCurrency(currency);
      String formattedPrice = priceFormat.format(discount)
        .replaceAll(",00(?!\\d)", "")
        .replaceAll("\\.00(?!\\d)", "");
      tvDiscountValue.setText(formattedPrice);
    } else {
      // Percent is a fraction: 0.15 times -100 gives -15.000000000000002, which is truncated
      // toward zero to -15 and shown as "-15%".
      int percentDiscount = Double.valueOf(bonus.getPercent() * -100).intValue();
      tvDiscountValue.setText(String.format(DateTimeUtil.RU, "%d%%", percentDiscount));
    }
  }

  public void setColor(int color) {
    tvDiscountValue.setTextColor(color);
    tvDiscountTitle.setTextColor(color);
  }
}
