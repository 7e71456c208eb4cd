/*
 * A radio button that shows a restaurant and hands its stored index to a listener whenever a tap
 * leaves it checked. The index is whatever setRestaurant last stored.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import ru.drasazo.marketplace.model.Restaurant;

/**
 * One pickup restaurant in the pickup form's radio group: its name and address. A tap reports the
 * row's index; checking it from code reports nothing.
 */
public class PickupRestaurantView extends AppCompatRadioButton {

    public interface OnRestaurantCheckedListener {
        void onChecked(int index);
    }

    private int mIndex;
    private OnRestaurantCheckedListener mListener;

    public PickupRestaurantView(Context context) {
        super(context);
    }

    public PickupRestaurantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickupRestaurantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRestaurant(Restaurant restaurant, int index) {
        mIndex = index;
        // The name and address are joined by a newline, e.g. name "A" and address "B" show as "A"
        // above "B".
        setText(String.format("%s\n%s", restaurant.getName(), restaurant.getAddress()));
    }

    /**
     * This overloads, rather than overrides, the CompoundButton method because its parameter type
     * differs; a listener set through the inherited method is kept separately.
     */
    public void setOnCheckedChangeListener(OnRestaurantCheckedListener listener) {
        mListener = listener;
    }

    @Override
    public void toggle() {
        super.toggle();
        // RadioButton's toggle never unchecks a checked button, so a tap on the row that is
        // already selected reports its index again.
        if (isChecked() && mListener != null) {
            mListener.onChecked(mIndex);
        }
    }
}
