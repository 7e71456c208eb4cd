/*
 * Connects a DishOptionView to the views inside a source view. Each bound field gets the child
 * with the matching id, checked for presence and type, and the option title gets a debounced
 * listener that calls onExpandClicked. unbind clears the fields and the title's listener once, and
 * throws if called again.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class DishOptionView_ViewBinding implements Unbinder {
  private DishOptionView target;

  /**
   * The title view, kept so unbind can detach its listener.
   */
  private View view1037;

  /**
   * @param target Target class for view binding.
   */
  public DishOptionView_ViewBinding(DishOptionView target) {
    // Searches among the view's own descendants.
    this(target, target);
  }

  /**
   * @param target Target class for view binding.
   * @param source View on which the methods will be invoked.
   */
  public DishOptionView_ViewBinding(final DishOptionView target, View source) {
    this.target = target;

    View view;
    // The title is both a bound field and the tap target for expanding; onExpandClicked itself
    // ignores taps while the title is not clickable.
    view = Utils.findRequiredView(source, R.id.option_title, "field 'optionTitle' and method 'onExpandClicked'");
    target.optionTitle = Utils.castView(view, R.id.option_title, "field 'optionTitle'", LinearLayout.class);
    view1037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClicked();
      }
    });
    // A missing id or a view of the wrong class throws IllegalStateException naming the field.
    target.ibExpand = Utils.findRequiredViewAsType(source, R.id.ib_dish_option_expand, "field 'ibExpand'", ImageView.class);
    target.tvOptionName = Utils.findRequiredViewAsType(source, R.id.option_name, "field 'tvOptionName'", TextView.class);
    target.tvOptionWarningText = Utils.findRequiredViewAsType(source, R.id.option_warning_text, "field 'tvOptionWarningText'", TextView.class);
    target.layoutOptionWarning = Utils.findRequiredViewAsType(source, R.id.option_warning, "field 'layoutOptionWarning'", RelativeLayout.class);
    target.layoutOptionItems = Utils.findRequiredViewAsType(source, R.id.option_items, "field 'layoutOptionItems'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw.
    DishOptionView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.optionTitle = null;
    target.ibExpand = null;
    target.tvOptionName = null;
    target.tvOptionWarningText = null;
    target.layoutOptionWarning = null;
    target.layoutOptionItems = null;

    // Removing the listener stops the title from calling back into the unbound view.
    view1037.setOnClickListener(null);
    view1037 = null;
  }
}
