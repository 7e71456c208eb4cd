/*
 * Shows a vertical list of orders from an OrderListViewModel and passes a tapped order back to
 * that model. onFinishInflate binds the RecyclerView and builds the adapter. setViewModel then
 * swaps the model, dropping the old model's bindings before subscribing to the new one's orders,
 * and each emitted list replaces the adapter's data.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.recyclerview.adapter.OrderAdapter;
import ru.drasazo.marketplace.recyclerview.adapter.RealmRecyclerViewAdapter;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.OrderListViewModel;

/**
 * The list of orders. A tap hands the order to the view model, if one is attached.
 */
public class OrderListView extends FrameLayout {

    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

    @BindView(R.id.rv_order_list)
    RecyclerView recyclerView;

    private OrderAdapter adapter;

    private OrderListViewModel viewModel;

    public OrderListView(Context context) {
        super(context);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // recyclerView is null until this bind runs. Because the adapter is also created only
        // here, setViewModel relies on the view having been inflated from a layout first.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The lambda reads the viewModel field at tap time, so it follows whatever setViewModel
        // last stored.
        adapter = new OrderAdapter(getContext(), position -> {
            // NO_POSITION is not a valid adapter index, so such a tap is dropped instead of being
            // passed to getItem.
            if (viewModel != null && position != RecyclerView.NO_POSITION) {
                viewModel.selectOrder(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setViewModel(OrderListViewModel viewModel) {
        // Clearing first means a previous model's emissions can no longer reach this view once it
        // is replaced or set to null.
        rxBinderUtil.clear();
        this.viewModel = viewModel;

        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getOrders(), this::setOrders);
        }
    }

    private void setOrders(List<Order> orders) {
        // Each emitted list is wrapped in a fresh RealmAdapter rather than changing the old one.
        adapter.setRealmAdapter(new RealmRecyclerViewAdapter.RealmAdapter<>(orders));
    }
}
