/*
 * Fills NavigationDrawerView's four view fields from the drawer's hierarchy: two LinearLayout
 * containers, one for the single-organization layout and one for the multiple-organization layout,
 * plus the organization name and about TextViews. It nulls the same four fields on unbind.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class NavigationDrawerView_ViewBinding implements Unbinder {
  private NavigationDrawerView target;

  public NavigationDrawerView_ViewBinding(NavigationDrawerView target) {
    this(target, target);
  }

  /**
   * target is kept so that unbind can clear exactly the fields set here.
   */
  public NavigationDrawerView_ViewBinding(NavigationDrawerView target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if its ID is missing or has another view type, so the
    // layout must hold all four views.
    target.mSingleOrganization = Utils.findRequiredViewAsType(source, R.id.layout_single_organization, "field 'mSingleOrganization'", LinearLayout.class);
    target.mMultipleOrganization = Utils.findRequiredViewAsType(source, R.id.layout_multiple_organization, "field 'mMultipleOrganization'", LinearLayout.class);
    target.tvOrganizationName = Utils.findRequiredViewAsType(source, R.id.tv_organization_name, "field 'tvOrganizationName'", TextView.class);
    target.tvOrganizationAbout = Utils.findRequiredViewAsType(source, R.id.tv_organization_about, "field 'tvOrganizationAbout'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy is taken before target is nulled, so the fields below can still be cleared. A
    // second call sees null and throws.
    NavigationDrawerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSingleOrganization = null;
    target.mMultipleOrganization = null;
    target.tvOrganizationName = null;
    target.tvOrganizationAbout = null;
  }
}
