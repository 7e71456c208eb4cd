/*
 * Displays one order line: the name, an optional configuration text, the amount, and a photo
 * loaded through AQuery. The price is formatted in the default locale's currency with zero cents
 * stripped. Views are bound in onFinishInflate, so setItem must only be called after inflation.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.OrderItem;

public class OrderItemView extends RelativeLayout {

  public static final String TAG = OrderItemView.class.getSimpleName();

  @BindView(R.id.iv_order_item_photo)
  ImageView ivPhoto;
  @BindView(R.id.tv_order_item_name)
  TextView tvName;
  @BindView(R.id.tv_order_item_config)
  TextView tvConfig;
  @BindView(R.id.tv_order_item_price)
  TextView tvPrice;
  @BindView(R.id.tv_order_item_amount)
  TextView tvAmount;

  private AQuery aQuery;

  public OrderItemView(Context context) {
    super(context);
    this.aQuery = new AQuery(getContext());
  }

  public OrderItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.aQuery = new AQuery(getContext());
  }

  public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.aQuery = new AQuery(getContext());
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setItem(OrderItem orderItem) {
    tvName.setText(orderItem.getName());
    // A null or empty config hides the row, so it takes no space.
    if (orderItem.getConfigText() != null && !orderItem.getConfigText().isEmpty()) {
      tvConfig.setVisibility(View.VISIBLE);
      tvConfig.setText(orderItem.getConfigText());
    } else
      tvConfig.setVisibility(View.GONE);

    float itemPrice = orderItem.getItemPrice();

    Currency currency = Currency.getInstance(Locale.getDefault());
    NumberFormat formatter = NumberFormat.getCurrencyInstance();
    formatter.setCurrency(currency);
    String stringPrice = formatter.format(itemPrice);

    // Strips ",00" or ".00" only where no digit follows. For example, "$1,000.00" becomes
    // "$1,000": the lookahead protects the ",00" inside the thousands group because a "0" follows
    // it, and the second pattern then removes ".00".
    stringPrice = stringPrice.replaceAll(",00(?!\\d)", "");
    stringPrice = stringPrice.replaceAll("\\.00(?!\\d)", "");
    tvPrice.setText(stringPrice);
    tvAmount.setText(String.valueOf(orderItem.getAmount()));
    // The photo is requested only when a URL exists, with both cache flags on. Without a URL,
    // ivPhoto keeps its previous image.
    if (orderItem.getDishPhotoUrl() != null)
      aQuery.id(ivPhoto).image(orderItem.getDishPhotoUrl(), true, true, 0, 0);
  }

}
