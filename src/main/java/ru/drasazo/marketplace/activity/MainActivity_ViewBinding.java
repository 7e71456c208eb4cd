/*
 * Connects MainActivity's ButterKnife-annotated fields to their views. The one-argument
 * constructor searches the window's decor view, the other searches a given view, and unbind clears
 * the same fields again.
 */
package ru.drasazo.marketplace.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.MainActivityView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view is not of the given type; the
    // quoted field name appears in that error.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_activity_view_activity, "field 'mainView'", MainActivityView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_toolbar_title, "field 'mTvTitle'", TextView.class);
    target.mPopupMenu = Utils.findRequiredViewAsType(source, R.id.action_popup_menu, "field 'mPopupMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Works only once. The target is nulled first, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the activity no longer points at its views.
    target.mFrameLayout = null;
    target.mainView = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mPopupMenu = null;
  }
}
