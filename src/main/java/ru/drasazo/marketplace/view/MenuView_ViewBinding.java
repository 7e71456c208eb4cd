/*
 * Fills MenuView's list and progress spinner from its hierarchy when constructed and clears both
 * fields on unbind.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds MenuView's list and spinner by view ID.
 */
public class MenuView_ViewBinding implements Unbinder {
  private MenuView target;

  public MenuView_ViewBinding(MenuView target) {
    // The view passes itself as the source, so lookups cover its own subtree.
    this(target, target);
  }

  public MenuView_ViewBinding(MenuView target, View source) {
    this.target = target;

    // Lookups run in order: if the list is missing, this throws and the spinner is never assigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_menu, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MenuView target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
