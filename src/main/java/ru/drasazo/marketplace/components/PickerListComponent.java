/*
 * Holds a list of PickerComponent rows and wires each added row's callbacks to this container.
 * Because the rows' radio buttons are not in a group, a row that becomes checked unchecks every
 * other row itself and then informs the outer checked listener. A close tap is passed to the outer
 * close listener. removePicker and clear keep the list and the child views in step.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.model.payment.CardPaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentMode;

public class PickerListComponent extends LinearLayout {


    /**
     * Mirrors the rows added as children, in the order they were added.
     */
    private List<PickerComponent> mList;
    private OnCheckedItemChanged mOnCheckedListener;
    private OnCloseItem mOnCloseListener;

    public interface OnCloseItem {
        void onClose(PaymentMode item);
    }

    public interface OnCheckedItemChanged {
        void onChange(PickerComponent pickerComponent, boolean isChecked, PaymentMode paymentMode);
    }

    public PickerListComponent(Context context) {
        super(context);
        init();
    }

    public PickerListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerListComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mList = new ArrayList<>();
    }

    /**
     * Plain addView(View) throws, so rows come in through addPicker and always get their
     * callbacks. addPicker calls super.addView to get past this.
     */
    @Deprecated
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("Component does't support this operation. " +
                "Use addPicker instead");
    }

    public void addPayment(PaymentMode paymentMode, boolean isChecked) {
        PickerComponent component = new PickerComponent(getContext(), paymentMode);
        // Set before addPicker wires the callback, so this initial check neither unchecks other
        // rows nor reaches the outer listener.
        component.setChecked(isChecked);
        addPicker(component);
    }

    public void addPicker(PickerComponent component) {
        mList.add(component);
        super.addView(component);
        component.setOnCheckedChanged((pickerComponent, isChecked, paymentMode) -> {
            // Unchecks are ignored. This also stops the loop below from recursing, because each
            // setChecked(false) fires that row's callback with false.
            if (!isChecked) return;
            for (PickerComponent item : mList) {
                if (item == pickerComponent) continue;
                item.setChecked(false);
            }
            if (mOnCheckedListener != null) {
                // Runs after the other rows are unchecked, and isChecked() is true at this point.
                mOnCheckedListener.onChange(pickerComponent, pickerComponent.isChecked(),
                        paymentMode);
            }
        });

        component.setOnCloseClick(paymentMode -> {
            mOnCloseListener.onClose(paymentMode);
        });
    }

    /**
     * Only card modes are matched by payment id, so rows holding other modes are never removed
     * here.
     */
    public void removePicker(long paymentId) {
        for (PickerComponent item : mList) {
            PaymentMode paymentMode = item.getPaymentMode();
            if (paymentMode instanceof CardPaymentMode) {
                CardPaymentMode mode = (CardPaymentMode)paymentMode;
                if (mode.getPaymentId() == paymentId) {
                    mList.remove(item);
                    removeView(item);
                    // Leaving right after the removal matters: continuing a for-each over a list
                    // that was just changed would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public void setOnCheckedItemChanged(OnCheckedItemChanged listener) {
        mOnCheckedListener = listener;
    }

    public void setOnCloseItem(OnCloseItem listener) {
        mOnCloseListener = listener;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public void clear() {
        // Only rows held in the list are removed as views, then the list is emptied.
        for (PickerComponent item : mList) {
            removeView(item);
        }
        mList.clear();
    }
}
