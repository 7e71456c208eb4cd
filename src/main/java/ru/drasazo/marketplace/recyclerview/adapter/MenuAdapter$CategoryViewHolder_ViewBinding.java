/*
 * Connects a MenuAdapter.CategoryViewHolder to its item layout in the same way as the dish
 * binding. Required child views are looked up, cast and stored in the holder's fields. The content
 * area gets a debounced listener that calls onClick. unbind clears the fields and detaches the
 * listener, and a second call throws because target is already null.
 */
package ru.drasazo.marketplace.recyclerview.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class MenuAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.CategoryViewHolder target;

  /**
   * Content area kept so unbind can detach its listener; the holder has no field for it.
   */
  private View view7f090159;

  public MenuAdapter$CategoryViewHolder_ViewBinding(final MenuAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_menu_item_name, "field 'tvCategoryName'", TextView.class);
    target.tvCategoryDishesAmount = Utils.findRequiredViewAsType(source, R.id.tv_menu_item_dishes_amount, "field 'tvCategoryDishesAmount'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_menu_item_background, "field 'ivBackground'", ImageView.class);
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pb_menu_list_item_image, "field 'pbImageLoading'", ProgressBar.class);
    target.vGradient = Utils.findRequiredView(source, R.id.v_menu_list_item_gradient, "field 'vGradient'");
    // Looked up only to receive the click listener.
    view = Utils.findRequiredView(source, R.id.layout_menu_list_item_content, "method 'onClick'");
    view7f090159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuAdapter.CategoryViewHolder target = this.target;
    // Nulling target before clearing makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
    target.tvCategoryDishesAmount = null;
    target.ivBackground = null;
    target.pbImageLoading = null;
    target.vGradient = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    view7f090159.setOnClickListener(null);
    view7f090159 = null;
  }
}
