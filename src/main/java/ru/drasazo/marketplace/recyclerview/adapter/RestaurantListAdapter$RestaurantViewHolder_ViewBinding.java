/*
 * Connects a restaurant card's views to the fields of RestaurantListAdapter.RestaurantViewHolder
 * and sends taps on the card's content area to its onClick. ButterKnife.bind, called in the
 * holder's constructor, finds this class by name and invokes this constructor. unbind reverses
 * everything and may be called a single time.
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

public class RestaurantListAdapter$RestaurantViewHolder_ViewBinding implements Unbinder {
  private RestaurantListAdapter.RestaurantViewHolder target;

  /**
   * Stores the clickable view so unbind can clear the listener on exactly that view.
   */
  private View view7f090181;

  public RestaurantListAdapter$RestaurantViewHolder_ViewBinding(
      final RestaurantListAdapter.RestaurantViewHolder target, View source) {
    this.target = target;

    View view;
    // Every lookup throws if the card lacks a view with that id or the view is of another type, so
    // the layout needs all five views and the content area.
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tv_restaurant_list_item_name, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantDescription = Utils.findRequiredViewAsType(source, R.id.tv_restaurant_list_item_description, "field 'tvRestaurantDescription'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_restaurant_list_item_background, "field 'ivBackground'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_restaurant_list_item_icon, "field 'ivIcon'", ImageView.class);
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pb_restaurant_list_item_image, "field 'pbImageLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.layout_restaurant_list_item_content, "method 'onClick'");
    view7f090181 = view;
    // The debouncing listener discards a tap that arrives before the previous one has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RestaurantListAdapter.RestaurantViewHolder target = this.target;
    // Because target is nulled next, a repeated unbind fails here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRestaurantName = null;
    target.tvRestaurantDescription = null;
    target.ivBackground = null;
    target.ivIcon = null;
    target.pbImageLoading = null;

    // Clearing the listener releases its hold on the holder through target.
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
  }
}
