/*
 * Displays one basket promo as a card, with a child view per supported bonus and controls that
 * report delay changes and code removal to an IPromoListener. setPromo may be called repeatedly on
 * one card; each call resets the name, checkbox and button, then rebuilds the bonus list. Only
 * select bonuses report dish choices. The click bindings are ignored while no listener is set.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.promo.Promo;
import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.DiscountBonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.FreeDishBonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonus;

/**
 * Card of one basket promo: its name, a view per bonus, a "delay" toggle and, for a promo that came
 * from a promo code, a button that removes the code.
 */
public class PromoView extends LinearLayout {

    public interface IPromoListener {
        void onDishChanged(Long promoId, String bonusId, Long dishId);

        void onDelayedChanged(Long promoId, boolean delayed);

        void onDeletePromoCodeClicked();
    }

    @BindView(R.id.tv_promo_name)
    TextView tvName;
    @BindView(R.id.layout_promo_bonuses)
    LinearLayout layoutBonuses;
    @BindView(R.id.cb_promo_delay)
    CheckBox cbDelay;
    @BindView(R.id.btn_promo_delete_code)
    Button btnDeleteCode;

    private Promo mPromo;
    private IPromoListener mListener;

    public PromoView(Context context) {
        super(context);
    }

    public PromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are null until this runs, so setPromo requires a view inflated from a layout.
        ButterKnife.bind(this);
    }

    public Promo getPromo() {
        return mPromo;
    }

    /**
     * The same listener also receives the delay and code deletion callbacks.
     */
    public void setSelectBonusesListener(IPromoListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the bonus views each time, so a reused card shows the new promo's state.
     */
    public void setPromo(Promo promo) {
        mPromo = promo;
        tvName.setText(promo.getName());
        // setChecked does not trigger the click binding, so showing a promo's delay state reports
        // nothing back.
        cbDelay.setChecked(promo.isDelayed());
        // GONE rather than INVISIBLE, so a card without a code leaves no space for the button.
        btnDeleteCode.setVisibility(promo.getCode() != null ? VISIBLE : GONE);

        // Read once per call and applied to each bonus view that is added.
        int color = getResources().getColor(R.color.organization_accent_color);
        // Without this removal, each call would append new bonus views after the previous promo's
        // views.
        layoutBonuses.removeAllViews();
        for (Bonus bonus : promo.getBonuses()) {
            BonusView view;
            if (bonus instanceof DiscountBonus) {
                // Inflating with attachToRoot false returns the new view itself, with layout
                // params from layoutBonuses; it is attached below only after setColor.
                view = inflateBonus(R.layout.promo_discount_bonus);
                ((DiscountBonusView) view).setBonus((DiscountBonus) bonus);
            } else if (bonus instanceof FreeDishBonus) {
                view = inflateBonus(R.layout.promo_free_dish_bonus);
                ((FreeDishBonusView) view).setBonus((FreeDishBonus) bonus);
            } else if (bonus instanceof SelectBonus) {
                SelectBonusView selectView = (SelectBonusView) inflateBonus(R.layout.promo_select_bonus);
                selectView.setBonus((SelectBonus) bonus);
                // Keys as BasketViewModel reads them: promo id, then bonus id, then the dish.
                selectView.setOnCheckedChangeListener(dishId -> {
                    // mPromo is read when the choice changes, while bonus is the loop value
                    // captured for this particular view.
                    if (mListener != null) {
                        mListener.onDishChanged(mPromo.getId(), bonus.getId(), dishId);
                    }
                });
                view = selectView;
            } else {
                // Any bonus type other than the three handled gets no view.
                continue;
            }
            view.setColor(color);
            layoutBonuses.addView(view);
        }
    }

    private BonusView inflateBonus(int layout) {
        return (BonusView) LayoutInflater.from(getContext()).inflate(layout, layoutBonuses, false);
    }

    @OnClick(R.id.cb_promo_delay)
    void onDelayClicked() {
        // mPromo is null until setPromo runs, so a click before that is dropped.
        if (mListener != null && mPromo != null) {
            // CompoundButton toggles its state before its click listeners run, so isChecked gives
            // the state after the tap.
            mListener.onDelayedChanged(mPromo.getId(), cbDelay.isChecked());
        }
    }

    @OnClick(R.id.btn_promo_delete_code)
    void onDeleteCodeClicked() {
        if (mListener != null) {
            mListener.onDeletePromoCodeClicked();
        }
    }
}
