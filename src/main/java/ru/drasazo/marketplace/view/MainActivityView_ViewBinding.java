/*
 * Wires a MainActivityView's toolbar widgets from a source view. It looks up the basket amount
 * text, the loading bar, the basket layout and the popup menu layout by id, stores them in the
 * target's fields, and gives the two layouts debounced click listeners that call openBasket and
 * openPopupMenu. The clickable views are also kept here so unbind can detach their listeners.
 * unbind may run once: it nulls every field and listener, and a second call throws.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class MainActivityView_ViewBinding implements Unbinder {
  private MainActivityView target;

  private View viewActionBasket;
  private View viewPopupMenu;

  public MainActivityView_ViewBinding(MainActivityView target) {
    // Uses the target itself as the lookup root, so it must contain all the ids below.
    this(target, target);
  }

  public MainActivityView_ViewBinding(final MainActivityView target, View source) {
    this.target = target;

    View view;
    target.tvToolbarBasketAmount = Utils.findRequiredViewAsType(source, R.id.action_basket_text, "field 'tvToolbarBasketAmount'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_main_toolbar, "field 'pbLoading'", ProgressBar.class);
    // A missing id fails here, and the description text goes into that error so it names both the
    // field and the method bound to this view.
    view = Utils.findRequiredView(source, R.id.action_basket, "field 'layoutActionBasket' and method 'openBasket'");
    target.layoutActionBasket = Utils.castView(view, R.id.action_basket, "field 'layoutActionBasket'", LinearLayout.class);
    // Kept separately because unbind nulls target.layoutActionBasket before it removes this
    // listener.
    viewActionBasket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBasket();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_popup_menu, "field 'popupMenu' and method 'openPopupMenu'");
    target.popupMenu = Utils.castView(view, R.id.action_popup_menu, "field 'popupMenu'", LinearLayout.class);
    viewPopupMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPopupMenu();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivityView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarBasketAmount = null;
    target.pbLoading = null;
    target.layoutActionBasket = null;
    target.popupMenu = null;

    viewActionBasket.setOnClickListener(null);
    viewActionBasket = null;
    viewPopupMenu.setOnClickListener(null);
    viewPopupMenu = null;
  }
}
