/*
 * Assigns the fragment's basketView from the inflated layout by its id and clears it in unbind,
 * which throws if it is called a second time.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.BasketView;

public class BasketFragment_ViewBinding implements Unbinder {
  private BasketFragment target;

  public BasketFragment_ViewBinding(BasketFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view there is not a BasketView.
    target.basketView = Utils.findRequiredViewAsType(source, R.id.basket_view_fragment_basket, "field 'basketView'", BasketView.class);
  }

  @Override
  public void unbind() {
    BasketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basketView = null;
  }
}
