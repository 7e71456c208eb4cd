/*
 * Shows one payment mode as a selectable row: its name, a radio button, and a close icon that only
 * card modes keep. Outside code registers a checked-change callback and a close callback, and both
 * receive the mode held by the row. Tapping the name checks the button, so it reaches the checked
 * callback through the radio button's own listener. PickerListComponent wires these callbacks to
 * uncheck sibling rows.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.payment.CardPaymentMode;
import ru.drasazo.marketplace.model.payment.PaymentMode;

public class PickerComponent extends LinearLayout {

    /**
     * Set only by the constructor that takes a mode. Rows built from XML keep null, so they show
     * no name, hide the close icon and pass null to their callbacks.
     */
    private PaymentMode mPaymentMode;
    @BindView(R.id.text_name) TextView mTextName;
    @BindView(R.id.radio_button) RadioButton mRadioButton;
    @BindView(R.id.image_close) ImageView mImageClose;

    interface OnCheckedChange {
        void onChange(PickerComponent pickerComponent, boolean isChecked, PaymentMode paymentMode);
    }

    interface OnCloseClick {
        void onClick(PaymentMode paymentMode);
    }

    public PickerComponent(Context context, PaymentMode paymentMode) {
        super(context);
        mPaymentMode = paymentMode;
        init(context);
    }

    public PickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflating with this row as root attaches the layout to the row and returns the row
        // itself, so the bind below finds the three views inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.component_picker, this);
        ButterKnife.bind(this, view);
        // A row inflated from a layout has no mode: its name stays empty.
        if (mPaymentMode != null) {
            mTextName.setText(mPaymentMode.getName());
        }

        // A null mode also fails instanceof, so only card modes keep the close icon.
        if (!(mPaymentMode instanceof CardPaymentMode)) {
            mImageClose.setVisibility(View.GONE);
        }
        // Every row inflates the same layout, so all radio buttons share one id. With saving off,
        // the checked state is left to the code that builds the rows.
        mRadioButton.setSaveEnabled(false);
    }

    public void setOnCheckedChanged(OnCheckedChange listener) {
        // A later call replaces the earlier listener. The framework calls it only when the checked
        // state actually changes, and the mode is read at that moment.
        mRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.onChange(this, isChecked, mPaymentMode);
            }
        });
    }

    public void setOnCloseClick(OnCloseClick listener) {
        mImageClose.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(mPaymentMode);
            }
        });
    }


    /**
     * Checking a button that is already checked fires no change, so tapping the name of the
     * selected row reaches no callback.
     */
    @OnClick(R.id.text_name) void onNameClick() {
        mRadioButton.setChecked(true);
    }

    public void setChecked(boolean isChecked) {
        mRadioButton.setChecked(isChecked);
    }

    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    public PaymentMode getPaymentMode() {
        return mPaymentMode;
    }
}
