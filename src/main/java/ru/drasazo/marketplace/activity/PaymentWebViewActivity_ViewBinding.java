/*
 * Binds PaymentWebViewActivity's web view and toolbar to its fields, and clears both on unbind.
 * The one-argument constructor searches the decor view.
 */
package ru.drasazo.marketplace.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class PaymentWebViewActivity_ViewBinding implements Unbinder {
  private PaymentWebViewActivity target;

  public PaymentWebViewActivity_ViewBinding(PaymentWebViewActivity target) {
    // Searches the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentWebViewActivity_ViewBinding(PaymentWebViewActivity target, View source) {
    this.target = target;

    // Both lookups require the id to exist with the given type, or binding fails.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.web_view_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PaymentWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing makes a second unbind throw.
    this.target = null;

    target.webView = null;
    target.mToolbar = null;
  }
}
