package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds the title and value text views of a DiscountBonusView. There are no click handlers, so
 * unbind only clears fields.
 */
public class DiscountBonusView_ViewBinding implements Unbinder {
  private DiscountBonusView target;

  /**
   * @param target Target class for view binding.
   */
  public DiscountBonusView_ViewBinding(DiscountBonusView target) {
    this(target, target);
  }

  /**
   * @param target Target class for view binding.
   * @param source View on which the methods will be invoked.
   */
  public DiscountBonusView_ViewBinding(DiscountBonusView target, View source) {
    this.target = target;

    // Both ids must be present in the layout; a missing one throws.
    target.tvDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tv_discount_bonus_title, "field 'tvDiscountTitle'", TextView.class);
    target.tvDiscountValue = Utils.findRequiredViewAsType(source, R.id.tv_discount_bonus_value, "field 'tvDiscountValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountBonusView target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvDiscountTitle = null;
    target.tvDiscountValue = null;
  }
}
