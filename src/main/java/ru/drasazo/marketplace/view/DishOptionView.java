/*
 * Shows one dish option, a named group of choices, and keeps a BasketItemConfig in step with what
 * the user picks. setOption builds the config from the Option and inflates one single- or
 * multiple-choice row per item, filtering item prices by the basket's first restaurant. It
 * collapses long lists behind the title. Row clicks arrive in onClick, which updates the config's
 * value list and reports the whole config to the OptionChangeListener. The listener must be set
 * before setOption, which reports the initial empty selection at once.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.realm.RealmList;

import java.util.ArrayList;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.model.Features;
import ru.drasazo.marketplace.model.Option;
import ru.drasazo.marketplace.model.OptionItem;
import ru.drasazo.marketplace.model.RestaurantPrice;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAvailability;
import ru.drasazo.marketplace.model.basket.BasketItemConfig;
import ru.drasazo.marketplace.util.ViewUtil;

public class DishOptionView extends LinearLayout implements View.OnClickListener {

  private static final String TAG = DishOptionView.class.getSimpleName();

  @BindView(R.id.option_title)
  LinearLayout optionTitle;

  @BindView(R.id.ib_dish_option_expand)
  ImageView ibExpand;

  @BindView(R.id.option_name)
  TextView tvOptionName;

  @BindView(R.id.option_warning_text)
  TextView tvOptionWarningText;

  @BindView(R.id.option_warning)
  RelativeLayout layoutOptionWarning;

  @BindView(R.id.option_items)
  LinearLayout layoutOptionItems;

  private OptionChangeListener mOnChangeListener;

  /**
   * Starts true; setOption sets it to false when it collapses a long list, and onExpandClicked
   * toggles it.
   */
  private boolean isExpanded = true;

  private BasketItemConfig mBasketItemConfig;

  /**
   * Number of checked rows, reset by setOption and kept in step by onClick.
   */
  private int mCheckedCount;

  public interface OptionChangeListener {
    void onOptionChanged(BasketItemConfig basketItemConfig);
  }

  public DishOptionView(Context context) {
    super(context);
  }

  public DishOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DishOptionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    ButterKnife.bind(this);
  }

  /**
   * Rows go into the items container rather than this layout, and each gets this view as its click
   * listener. Only this one-argument overload is redirected; the other addView overloads still add
   * to the outer layout.
   */
  @Override
  public void addView(View child) {
    layoutOptionItems.addView(child);
    child.setOnClickListener(this);
  }

  @OnClick(R.id.option_title)
  public void onExpandClicked() {
    // The title is clickable only for lists that setOption collapsed, so taps on short lists are
    // ignored.
    if (!optionTitle.isClickable()) {
      return;
    }

    if (isExpanded) {
      ibExpand.setImageResource(R.drawable.ic_expand_less_black_36dp);
      ViewUtil.collapse(layoutOptionItems, false);
    } else {
      ibExpand.setImageResource(R.drawable.ic_expand_more_black_36dp);
      ViewUtil.expand(layoutOptionItems, false);
    }

    isExpanded = !isExpanded;
  }

  public BasketItemConfig getBasketItemConfig() {
    return mBasketItemConfig;
  }

  public void setOnChangeListener(OptionChangeListener optionChangeListener) {
    this.mOnChangeListener = optionChangeListener;
  }

  @Override
  public void onClick(View v) {
    // Rows are told apart by the view id their layout carries, one id for each row kind.
    switch (v.getId()) {
      case R.id.dish_multiple_option_item_view: {
        boolean checked;

        DishOptionItemView optionItemView = (DishMultipleOptionItemView) v;
        checked = optionItemView.isChecked();

        // Toggles the tapped row. Checking appends its value object; unchecking removes the one
        // getItem returns, which is the object added when the row was checked.
        checked = !checked;
        optionItemView.setChecked(checked);
        if (checked) {
          mBasketItemConfig.getValue().add(optionItemView.getItem());
          mCheckedCount++;
        } else {
          mBasketItemConfig.getValue().remove(optionItemView.getItem());
          mCheckedCount--;
        }

        mOnChangeListener.onOptionChanged(mBasketItemConfig);
      }
      break;
      case R.id.dish_single_option_item_view: {
        // Radio behaviour: every single-choice row is unchecked, the value list is replaced, and
        // only the tapped row is selected, so tapping the already selected row keeps it selected.
        for (int i = 0; i < layoutOptionItems.getChildCount(); i++) {
          if (layoutOptionItems.getChildAt(i) instanceof DishSingleOptionItemView) {
            ((DishSingleOptionItemView) layoutOptionItems.getChildAt(i)).setChecked(false);
          }
        }
        mBasketItemConfig.setValue(new ArrayList<>());
        DishOptionItemView optionItemView = (DishSingleOptionItemView) v;
        optionItemView.setChecked(true);
        mBasketItemConfig.getValue().add(optionItemView.getItem());
        mCheckedCount = 1;

        mOnChangeListener.onOptionChanged(mBasketItemConfig);
      }
      break;
    }
  }

  public void setOption(Option option, Features features) {
    // Resets the count and builds a new config copying name, min, max and the multiple flag, with
    // an empty value list.
    mCheckedCount = 0;

    mBasketItemConfig = new BasketItemConfig();
    mBasketItemConfig.setName(option.getName());
    mBasketItemConfig.setMin(option.getMin());
    mBasketItemConfig.setMax(option.getMax());
    mBasketItemConfig.setMultiple(option.isMultiple());
    mBasketItemConfig.setValue(new ArrayList<>());

    // The new id is copied only when it is non-null; otherwise the config keeps the id a fresh
    // BasketItemConfig starts with.
    if (features.getNewConfigurator()) {
      final String id = option.getNewId();
      if (null != id) {
        mBasketItemConfig.setId(id);
      }
    }

    tvOptionName.setText(option.getName());

    for (OptionItem item : option.getItems()) {
      DishOptionItemView itemView = null;
      if (!option.isMultiple()) {
        itemView = (DishSingleOptionItemView) LayoutInflater.from(getContext()).inflate(R.layout.dish_single_option_item, null, false);
      } else {
        itemView = (DishMultipleOptionItemView) LayoutInflater.from(getContext()).inflate(R.layout.dish_multiple_option_item, null, false);
      }

      // LayoutParams here resolves to LinearLayout's, matching the items container.
      itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      RealmList<RestaurantPrice> prices = item.getRestaurantPrices();

      // Items without per-restaurant prices use their own price and always get a row.
      if (prices == null || prices.size() <= 0) {
        itemView.setItem(item, item.getPrice(), features);
        addView(itemView);
        continue;
      }

      Basket basket = BasketStore.get().getBasket();

      // With per-restaurant prices, the row needs the basket's restaurant; if the basket has no
      // availability entry, the item is skipped.
      if (basket.getAvailability().size() <= 0) {
        continue;
      }

      BasketAvailability availability = basket.getAvailability().get(0);
      Long restaurantId = availability.getRestaurantId();

      // Only the first availability entry's restaurant counts. Its first non-hidden price is used;
      // an item with no such price, or only hidden ones, gets no row.
      for (RestaurantPrice price : prices) {
        if (price.getRestaurantId().equals(restaurantId) && !price.getHidden()) {
          itemView.setItem(item, price.getPrice(), features);
          addView(itemView);
          break;
        }
      }
    }

    // The title starts unclickable; only the long-list branch below enables it.
    optionTitle.setClickable(false);

    // Example: an option with 12 items starts collapsed, with a clickable title and a visible
    // expand icon, while one with 10 items stays expanded with an unclickable title. The threshold
    // counts option items, not the rows actually added.
    if (option.getItems().size() > 10) {
      isExpanded = false;

      TypedValue outValue = new TypedValue();
      getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      optionTitle.setBackgroundResource(outValue.resourceId);

      ibExpand.setVisibility(View.VISIBLE);
      optionTitle.setClickable(true);

      ViewUtil.collapse(layoutOptionItems, false);
    }

    // Reports the fresh, empty selection so the listener sees this option before any tap.
    mOnChangeListener.onOptionChanged(mBasketItemConfig);
  }

  public void setErrorMessage(String message) {
    // A null message hides the warning; any other string, even an empty one, shows it.
    if (message != null) {
      tvOptionWarningText.setText(message);
      layoutOptionWarning.setVisibility(VISIBLE);
    } else {
      layoutOptionWarning.setVisibility(GONE);
    }
  }
}
