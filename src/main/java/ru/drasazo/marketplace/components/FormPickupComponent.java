/*
 * Lists pickup restaurants as checkable rows and reports the user's choice to a
 * FormPickupViewModel created in every constructor. While the view is attached, the restaurant
 * list and the selected index are combined, so a new value from either rebuilds every row and
 * rechecks the selected one. The error stream separately toggles the error row. Tapping a row
 * sends its index to the view model and rechecks the rows at once.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.view.PickupRestaurantView;
import ru.drasazo.marketplace.viewmodel.FormPickupViewModel;

import rx.Observable;
import rx.Subscription;

public class FormPickupComponent extends LinearLayout {

    @BindView(R.id.layout_pickers)
    RadioGroup layoutPickers;

    private Subscription getRestaurantsSub;
    private Subscription errorVisibleSub;

    private FormPickupViewModel viewModel;

    public FormPickupComponent(Context context) {
        super(context);
        this.viewModel = new FormPickupViewModel();
        init(context);
    }

    public FormPickupComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewModel = new FormPickupViewModel();
        init(context);
    }

    public FormPickupComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewModel = new FormPickupViewModel();
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // combineLatest emits only after both streams have emitted once, then again on every
        // emission from either. The combiner does all its work as a side effect and returns null,
        // and subscribe with no arguments simply starts the stream.
        this.getRestaurantsSub = Observable.combineLatest(
                this.viewModel.getRestaurants(),
                this.viewModel.getSelectedRestaurant(),
                (restaurants, selected) -> {
                    setPickupRestaurants(restaurants, selected);
                    return null;
                }
        ).subscribe();
        this.errorVisibleSub = this.viewModel.isErrorVisible()
                .subscribe(visible -> setErrorVisibility(visible));
    }

    @Override
    protected void onDetachedFromWindow() {
        this.getRestaurantsSub.unsubscribe();
        this.errorVisibleSub.unsubscribe();

        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_form_pickup, this, true);
        ButterKnife.bind(this);

        // Keeps the group out of state save and restore, so which row is checked comes only from
        // the view model's selected index.
        this.layoutPickers.setSaveEnabled(false);
        this.layoutPickers.setSaveFromParentEnabled(false);
    }

    private void setPickupRestaurants(List<Restaurant> restaurants, int selected) {
        // All rows are discarded and re-inflated on every call.
        this.layoutPickers.removeAllViews();

        for (int i = 0; i < restaurants.size(); i++) {
            PickupRestaurantView view = (PickupRestaurantView)LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.restaurant_list_item, this.layoutPickers, false);
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            Restaurant restaurant = restaurants.get(i);
            // The row gets its position, which its checked-change callback later reports back as
            // the index.
            view.setRestaurant(restaurant, i);
            view.setOnCheckedChangeListener(index -> selectRestaurant(index));

            this.layoutPickers.addView(view);
        }

        selectPicker(selected);
    }

    private void selectRestaurant(int index) {
        // Indices up to and including the child count pass this check. The view model is updated
        // and the rows are rechecked directly, without waiting for a new emission.
        if (index <= this.layoutPickers.getChildCount()) {
            this.viewModel.selectRestaurant(index);
            selectPicker(index);
        }
    }

    /**
     * Checks the row at index and unchecks all others; an index outside the rows, such as -1,
     * leaves every row unchecked. With three rows and index 1, only the second row is checked.
     */
    private void selectPicker(int index) {
        for (int i = 0; i < this.layoutPickers.getChildCount(); i++) {
            PickupRestaurantView pickupRestaurantView = (PickupRestaurantView)this.layoutPickers
                    .getChildAt(i);
            pickupRestaurantView.setChecked(i == index);
        }
    }

    private void setErrorVisibility(boolean visible) {
        this.findViewById(R.id.form_error).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
