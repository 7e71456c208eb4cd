/*
 * Shows restaurants and organizations from an OrganizationListViewModel in one RecyclerView that
 * uses the pre-caching layout manager. The two-argument constructor, the only one, builds the
 * adapter. setViewModel feeds the model's two streams into it separately, replacing any earlier
 * bindings.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import ru.drasazo.marketplace.recyclerview.PreCachingLayoutManager;
import ru.drasazo.marketplace.recyclerview.adapter.OrganizationListAdapter;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.OrganizationListViewModel;

/**
 * List of organizations. A tap selects the organization in the current view model.
 */
public class OrganizationListView extends RecyclerView {

    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

    private OrganizationListAdapter adapter;

    private OrganizationListViewModel viewModel;

    public OrganizationListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutManager(new PreCachingLayoutManager(context));
        // viewModel is read per tap, so taps before setViewModel, or after it is set to null, do
        // nothing.
        adapter = new OrganizationListAdapter(context, position -> {
            if (viewModel != null) {
                viewModel.selectOrganization(adapter.getItem(position));
            }
        });
        setAdapter(adapter);
    }

    public void setViewModel(OrganizationListViewModel viewModel) {
        this.viewModel = viewModel;
        // Drops the previous model's two bindings; with null, the adapter simply keeps its last
        // data.
        rxBinderUtil.clear();
        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getRestaurants(), adapter::setRestaurants);
            rxBinderUtil.bindProperty(viewModel.getOrganizations(), adapter::setOrganizations);
        }
    }
}
