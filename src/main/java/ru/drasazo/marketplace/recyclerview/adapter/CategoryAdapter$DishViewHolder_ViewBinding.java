/*
 * Wires a CategoryAdapter.DishViewHolder to its inflated item layout. The constructor looks up
 * each required child view in source, casts it and stores it in the holder's fields. It also
 * attaches debounced click listeners that call the holder's addDish and onClick. unbind reverses
 * this by clearing the fields and detaching both listeners, and it works once per binding, since a
 * second call finds target null and throws. The quoted strings name the field or method in the
 * error raised when a required view is missing.
 */
package ru.drasazo.marketplace.recyclerview.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class CategoryAdapter$DishViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CategoryAdapter.DishViewHolder target;

  /**
   * Add button kept here so unbind can still remove its listener after the holder's field is
   * cleared.
   */
  private View view7f090076;

  /**
   * Content area kept for the same reason; the holder has no field for it.
   */
  private View view7f09008b;

  public CategoryAdapter$DishViewHolder_ViewBinding(final CategoryAdapter.DishViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvDishName = Utils.findRequiredViewAsType(source, R.id.tv_category_item_name, "field 'tvDishName'", TextView.class);
    target.tvDishPrice = Utils.findRequiredViewAsType(source, R.id.tv_category_item_price, "field 'tvDishPrice'", TextView.class);
    target.tvDishWeight = Utils.findRequiredViewAsType(source, R.id.tv_category_item_weight, "field 'tvDishWeight'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_category_item_background, "field 'ivBackground'", ImageView.class);
    target.rlBadge = Utils.findRequiredViewAsType(source, R.id.rl_category_item_badge, "field 'rlBadge'", RelativeLayout.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_category_item_badge, "field 'tvBadge'", TextView.class);
    // The add button is looked up once as a plain View, then cast for the field and reused for the
    // listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_category_item_add, "field 'btnAddDish' and method 'addDish'");
    target.btnAddDish = Utils.castView(view, R.id.btn_category_item_add, "field 'btnAddDish'", Button.class);
    view7f090076 = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap calls addDish
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDish();
      }
    });
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pb_category_item_image, "field 'pbImageLoading'", ProgressBar.class);
    target.vGradient = Utils.findRequiredView(source, R.id.v_category_item_gradient, "field 'vGradient'");
    // Looked up only to carry the onClick listener.
    view = Utils.findRequiredView(source, R.id.category_item_content, "method 'onClick'");
    view7f09008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryAdapter.DishViewHolder target = this.target;
    // Reading target into a local and nulling the field first makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDishName = null;
    target.tvDishPrice = null;
    target.tvDishWeight = null;
    target.ivBackground = null;
    target.rlBadge = null;
    target.tvBadge = null;
    target.btnAddDish = null;
    target.pbImageLoading = null;
    target.vGradient = null;

    // Removing the listeners drops the anonymous listeners' references to the holder.
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f09008b.setOnClickListener(null);
    view7f09008b = null;
  }
}
