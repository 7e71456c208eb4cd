/*
 * Sets the fragment's menuView field from the layout and clears it in unbind; a second unbind
 * throws.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.OrganizationListView;

/**
 * Binds OrganizationListFragment's list view by its id.
 */
public class OrganizationListFragment_ViewBinding implements Unbinder {
    private OrganizationListFragment target;

    public OrganizationListFragment_ViewBinding(OrganizationListFragment target, View source) {
        this.target = target;

        // menuView receives the view with this id. The lookup throws if the id is absent or the
        // view there is not an OrganizationListView.
        target.menuView = Utils.findRequiredViewAsType(source, R.id.organization_list_view_fragment_organization_list, "field 'menuView'", OrganizationListView.class);
    }

    @Override
    public void unbind() {
        OrganizationListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail at the check above.
        this.target = null;

        target.menuView = null;
    }
}
