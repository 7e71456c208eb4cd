/*
 * Shows a category's dishes in a RecyclerView and ties the list to a CategoryViewModel.
 * onFinishInflate binds the views and creates the adapter, whose click callbacks forward the
 * tapped dish to the view model. setViewModel later subscribes the view to the model's dishes,
 * added-dish events and connection errors. Because the adapter exists only after inflation,
 * setViewModel must be called after onFinishInflate.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.recyclerview.PreCachingLayoutManager;
import ru.drasazo.marketplace.recyclerview.adapter.CategoryAdapter;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.CategoryViewModel;

public class CategoryView extends LinearLayout {
    private static final String TAG = CategoryView.class.getSimpleName();
    /**
     * Holds the subscriptions made in setViewModel; its clear call drops them when a new model is
     * set.
     */
    private final RxBinderUtil rxBinderUtil;

    @BindView(R.id.rv_category)
    RecyclerView recyclerView;

    private CategoryAdapter adapter;

    private CategoryViewModel viewModel;

    public CategoryView(Context context) {
        super(context);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rxBinderUtil = new RxBinderUtil(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new PreCachingLayoutManager(getContext()));

        // Callbacks look up the dish by adapter position at click time and do nothing while no
        // view model is set.
        adapter = new CategoryAdapter(getContext(), new CategoryAdapter.DishViewHolder.ICategoryItemClicks() {
            @Override
            public void onDishClicked(int adapterPosition) {
                if (viewModel != null) {
                    viewModel.selectDish(adapter.getItem(adapterPosition));
                }
            }

            @Override
            public void onAddDishClicked(int adapterPosition) {
                if (viewModel != null) {
                    viewModel.addDish(adapter.getItem(adapterPosition));
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void setViewModel(CategoryViewModel viewModel) {
        // Drops subscriptions to any previous model first, so after switching models or passing
        // null no updates from the old model arrive.
        rxBinderUtil.clear();

        this.viewModel = viewModel;

        if (this.viewModel != null) {
            // Set before the bindings below, so no dish list reaches the adapter without the
            // model's availability strategy.
            adapter.setAvailabilityStrategy(this.viewModel.getAvailabilityStrategy());

            rxBinderUtil.bindProperty(this.viewModel.getDishes(), this::setDishes);
            rxBinderUtil.bindProperty(this.viewModel.getOnDishAdded(), this::onDishAdded);
            rxBinderUtil.bindProperty(this.viewModel.getConnectionError(), this::onConnectionError);
        }
    }

    private void setDishes(List<Dish> dishes) {
        adapter.setData(dishes);
    }

    private void onDishAdded(BasketItem item) {
        // Each added item is reported to analytics twice, once as the item and once by its name,
        // before the confirmation toast.
        AnalyticsProvider.addedToCart(item);
        AnalyticsProvider.dishAddedToCart(item.getName());

        String message = getResources().getString(R.string.confirm_basket_item_success);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void onConnectionError(String errorCode) {
        String errorMessage;
        // Only "server_error" gets the server message; "network_error", "unknown_error" and every
        // other code fall through to the network error text.
        switch (errorCode) {
            case "server_error": errorMessage = getResources().getString(R.string.error_server); break;
            case "network_error":
            case "unknown_error":
            default: errorMessage = getResources().getString(R.string.error_network); break;
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
