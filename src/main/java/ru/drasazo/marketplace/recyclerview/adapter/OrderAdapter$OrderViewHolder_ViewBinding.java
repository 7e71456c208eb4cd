/*
 * Connects an order row's views to the fields of OrderAdapter.OrderViewHolder and sends taps on
 * the row's content area to its onClick. ButterKnife.bind in the holder's constructor finds this
 * class by name and runs this constructor. unbind undoes the wiring and may be called only once.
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

public class OrderAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  private OrderAdapter.OrderViewHolder target;

  /**
   * Holds the view that got the click listener, so unbind can detach it from that same view.
   */
  private View view7f090157;

  public OrderAdapter$OrderViewHolder_ViewBinding(final OrderAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the row has no view with that id or the view has another type, so the
    // layout must hold all five views and the content area.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_list_item_status, "field 'tvStatus'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_list_item_amount, "field 'tvAmount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_list_item_price, "field 'tvPrice'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_order_list_item_background, "field 'ivBackground'", ImageView.class);
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pb_order_list_item_image, "field 'pbImageLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.layout_list_item_content, "method 'onClick'");
    view7f090157 = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderAdapter.OrderViewHolder target = this.target;
    // After the first call target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.tvAmount = null;
    target.tvPrice = null;
    target.ivBackground = null;
    target.pbImageLoading = null;

    // Removing the listener drops its reference to target, so the view no longer keeps the holder
    // reachable.
    view7f090157.setOnClickListener(null);
    view7f090157 = null;
  }
}
