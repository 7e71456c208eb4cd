/*
 * Shows the whole basket (item rows, promotions, promo code entry, validation text, total price
 * and the confirm button), driven by a BasketViewModel. setViewModel subscribes this view's
 * setters to the model's observable properties. It also hands the model three subjects through
 * which user edits flow back: per-item quantities from BasketItemView rows, chosen bonus dishes
 * per promotion, and promotion delay flags from PromoView cards. Each basket update rebuilds or
 * reuses the child rows, while validation messages and an item count of zero switch between the
 * filled and empty states. Child views and the row and card listeners exist only after
 * onFinishInflate.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.BasketValidationMessage;
import ru.drasazo.marketplace.model.basket.promo.Promo;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.BasketViewModel;

import rx.subjects.PublishSubject;

public class BasketView extends FrameLayout {

    private static final String TAG = BasketView.class.getSimpleName();

    private BasketViewModel viewModel;

    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

    /**
     * Subjects are created once per view; setViewModel passes these same instances to every model
     * it is given.
     */
    private PublishSubject<Map<String, Long>> mItemsAmountObservable = PublishSubject.create();
    private PublishSubject<Map<Long, Map<String, Long>>> mSelectBonusesObservable = PublishSubject.create();
    private PublishSubject<Pair<Long, Boolean>> mDelayObservable = PublishSubject.create();


    private PromoView.IPromoListener mPromoListener;
    /**
     * Latest quantity by item id. It is reset from the basket whenever the item list is rebuilt
     * and updated by each row click; this whole map instance is what mItemsAmountObservable emits.
     */
    private HashMap<String, Long> mItemsAmount = new HashMap<>();
    /**
     * Chosen dish id per bonus id, grouped by promotion id; entries are only ever added here and
     * persist across basket updates.
     */
    private Map<Long, Map<String, Long>> mSelectBonuses = new HashMap<>();
    private BasketItemView.IBasketItemClicks mItemsListener;

    @BindView(R.id.sv_basket_content)
    ScrollView svContent;
    @BindView(R.id.tv_basket_promos_title)
    TextView tvPromosTitle;
    @BindView(R.id.layout_basket_footer)
    LinearLayout layoutFooter;
    @BindView(R.id.view_basket_footer_shadow)
    View viewFooterShadow;
    @BindView(R.id.layout_basket_validation)
    RelativeLayout layoutValidation;
    @BindView(R.id.card_basket_promo_code)
    CardView cardPromoCode;
    @BindView(R.id.tv_basket_validation)
    TextView tvBasketValidation;
    @BindView(R.id.tv_basket_basket_empty)
    TextView tvBasketEmpty;
    @BindView(R.id.btn_confirm_order)
    Button btnConfirmOrder;
    @BindView(R.id.tv_basket_items_amount)
    TextView tvBasketItemsAmount;
    @BindView(R.id.basket_price)
    TextView tvBasketPrice;
    @BindView(R.id.btn_basket_promo_code_ok)
    Button btnPromoCode;
    @BindView(R.id.et_basket_promo_code)
    EditText etPromoCode;
    @BindView(R.id.til_basket_promo_code)
    TextInputLayout tilPromoCode;
    @BindView(R.id.layout_basket_items)
    LinearLayout layoutItems;
    @BindView(R.id.layout_basket_promos)
    LinearLayout layoutPromos;
    @BindView(R.id.tv_basket_basket_title)
    TextView tvBasketTitle;


    /**
     * Last lists rendered, compared with equals so that an update bringing the same content skips
     * rebuilding child views.
     */
    private List<BasketItem> mItems;
    private List<Promo> mPromos;

    public BasketView(Context context) {
        super(context);
    }

    public BasketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Each row click records the new quantity and emits the full map. Example: with A=1 and
        // B=2, plus on B emits {A=1, B=3}.
        mItemsListener = (itemId, amount) -> {
            mItemsAmount.put(itemId, amount);
            mItemsAmountObservable.onNext(mItemsAmount);
        };

        mPromoListener = new PromoView.IPromoListener() {
            @Override
            public void onDishChanged(Long promoId, String bonusId, Long dishId) {
                // Creates the inner map on a promotion's first selection. Example: promo 7, bonus
                // "b1", dish 42 yields {7={b1=42}}, and a later pick for "b1" replaces 42.
                Map<String, Long> bonusDishes = mSelectBonuses.get(promoId);
                if (bonusDishes == null) {
                    bonusDishes = new HashMap<>();
                }
                bonusDishes.put(bonusId, dishId);
                mSelectBonuses.put(promoId, bonusDishes);
                mSelectBonusesObservable.onNext(mSelectBonuses);
            }

            @Override
            public void onDelayedChanged(Long promoId, boolean delayed) {
                // Delay changes are not stored, only forwarded as a (promo id, flag) pair.
                mDelayObservable.onNext(Pair.create(promoId, delayed));
            }

            @Override
            public void onDeletePromoCodeClicked() {
                if (viewModel != null) {
                    viewModel.deletePromoCode();
                }
            }
        };

        // Starts hidden until the first basket or validation update decides which state to show.
        tvBasketEmpty.setVisibility(GONE);
        layoutValidation.setVisibility(GONE);
        showFooter(GONE);
    }

    public void setViewModel(BasketViewModel viewModel) {
        this.viewModel = viewModel;

        // Drops the subscriptions to any earlier model first so it can no longer update this view;
        // passing null only detaches.
        rxBinderUtil.clear();

        if (this.viewModel == null) return;

        rxBinderUtil.bindProperty(this.viewModel.getBasket(), this::setBasket);
        rxBinderUtil.bindProperty(this.viewModel.getValidationMessages(), this::setValidationMessages);
        rxBinderUtil.bindProperty(this.viewModel.getConnectionError(), this::onConnectionError);
        rxBinderUtil.bindProperty(this.viewModel.getIsPromoCodeVisible(), this::setPromoCodeVisible);
        rxBinderUtil.bindProperty(this.viewModel.getIsPromoCodeLoading(), this::setPromoCodeLoading);
        rxBinderUtil.bindProperty(this.viewModel.getIsPromoCodeSuccessful(), this::setPromoCodeSuccessful);

        // Hands the shared subjects over after the bindings, so the model receives user edits from
        // now on.
        this.viewModel.setItemsAmountObservable(mItemsAmountObservable);
        this.viewModel.setSelectBonusesObservable(mSelectBonusesObservable);
        this.viewModel.setPromoDelayObservable(mDelayObservable);
    }

    /**
     * value must be non-null. A zero item count shows the empty text and returns before rows,
     * promotions and validation are refreshed, so the hidden children keep their last content.
     */
    public void setBasket(Basket value) {

        Long price = value.getTotalPrice();
        Currency currency = Currency.getInstance(Locale.getDefault());
        final NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setCurrency(currency);
        // Same zero-fraction trimming as the row price: a total printed as "$1,000.00" is shown as
        // "$1,000".
        String strPrice = formatter.format(price);
        strPrice = strPrice.replaceAll(",00(?!\\d)", "");
        strPrice = strPrice.replaceAll("\\.00(?!\\d)", "");
        tvBasketPrice.setText(strPrice);

        int itemsCount = value.getAmount().intValue();
        if (itemsCount == 0) {
            showFooter(GONE);
            svContent.setVisibility(GONE);
            tvBasketEmpty.setVisibility(VISIBLE);
            return;
        }

        tvBasketEmpty.setVisibility(GONE);
        // A basket refilled after "basket_empty" may be confirmed again.
        btnConfirmOrder.setEnabled(true);
        showFooter(VISIBLE);
        svContent.setVisibility(VISIBLE);

        // The count picks the plural form from resources and is also passed as its format
        // argument; the result is shown after a middle dot.
        String positions = getContext().getResources().getQuantityString(R.plurals.position, itemsCount, itemsCount);
        tvBasketItemsAmount.setText(String.format(" · %s", positions));

        setBasketItems(value.getItems());
        setPromos(value.getPromos());
        // Runs last because a basket_empty message must be able to hide the content and footer
        // that were just shown.
        setValidationMessages(value.getValidationMessages());
    }

    private void setBasketItems(List<BasketItem> items) {
        // An empty or null list clears the rows and hides the section; storing it means any later
        // non-empty list is rebuilt.
        if (items == null || items.size() == 0) {
            mItems = items;
            layoutItems.removeAllViews();
            showItems(GONE);
            return;
        }

        showItems(VISIBLE);
        // An equal list keeps the existing rows, along with any quantities the user changed on
        // them.
        if (mItems != null && mItems.equals(items)) {
            return;
        }

        // A new list resets the quantity map to the basket's own amounts, so the map holds exactly
        // the current items.
        mItemsAmount.clear();
        mItems = items;
        layoutItems.removeAllViews();
        for (BasketItem item : mItems) {
            mItemsAmount.put(item.getId(), item.getAmount());

            // Inflated without a parent, so the root's size attributes from the layout are not
            // applied; explicit full-width, wrap-height params take their place.
            BasketItemView itemView = (BasketItemView) LayoutInflater.from(getContext()).inflate(R.layout.basket_item, null, false);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setItem(item);
            itemView.setListener(mItemsListener);
            layoutItems.addView(itemView);
        }
    }

    private void setPromos(List<Promo> promos) {
        if (promos == null || promos.size() == 0) {
            tvPromosTitle.setVisibility(GONE);
            mPromos = promos;
            layoutPromos.removeAllViews();
            showPromos(GONE);
            return;
        }

        tvPromosTitle.setVisibility(VISIBLE);
        showPromos(VISIBLE);
        if (mPromos != null && mPromos.equals(promos)) {
            return;
        }

        // Пытаемся переиспользовать существующие Views. Если количество или id промоакций изменились,
        // то создаем их заново.
        boolean reuseView = mPromos != null && mPromos.size() == promos.size();
        // Reuse needs the same count and, at each index, a PromoView already showing a promotion
        // with the same id. Example: old ids [1, 2] and new ids [1, 3] update the card at index 0,
        // fail at index 1, and then every card is rebuilt.
        if (reuseView) {
            for (int i = 0; i < layoutPromos.getChildCount(); i++) {
                if (!(layoutPromos.getChildAt(i) instanceof PromoView)) {
                    reuseView = false;
                    break;
                }

                PromoView promoView = (PromoView) layoutPromos.getChildAt(i);
                Promo promo = promoView.getPromo();
                Promo newPromo = promos.get(i);

                if (promo == null || !promo.getId().equals(newPromo.getId())) {
                    reuseView = false;
                    break;
                }

                // A reused card keeps its listener and only receives the new promotion data.
                promoView.setPromo(newPromo);
            }
        }

        mPromos = promos;
        // Fresh cards each get mPromoListener so that bonus, delay and promo code deletion events
        // reach this view.
        if (!reuseView) {
            layoutPromos.removeAllViews();
            for (Promo promo : mPromos) {
                PromoView promoView = (PromoView) LayoutInflater.from(getContext()).inflate(R.layout.promo_card, null, false);
                promoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                promoView.setPromo(promo);
                promoView.setSelectBonusesListener(mPromoListener);
                layoutPromos.addView(promoView);
            }
        }
    }

    /**
     * messages must be non-null. The text is cleared, then messages are handled in order.
     * basket_empty switches to the empty state and stops at once. Every content-scope message
     * except contains_not_available_dishes is shown, one per line; for example, texts "X" and "Y"
     * give "X\nY". Messages of other scopes are skipped.
     */
    public void setValidationMessages(List<BasketValidationMessage> messages) {
        tvBasketValidation.setText("");
        for (BasketValidationMessage msg : messages) {
            if ("basket_empty".equals(msg.getCode())) {
                tvBasketEmpty.setVisibility(VISIBLE);
                btnConfirmOrder.setEnabled(false);
                showFooter(GONE);
                svContent.setVisibility(GONE);
                return;
            } else if (msg.getScope().equals("content") && !msg.getCode().equals("contains_not_available_dishes")) {
                tvBasketEmpty.setVisibility(GONE);
                layoutValidation.setVisibility(VISIBLE);
                if (tvBasketValidation.length() > 0) {
                    tvBasketValidation.append(String.format("\n%s", msg.getText()));
                } else {
                    tvBasketValidation.setText(msg.getText());
                }
                // A content message re-enables confirmation and shows the basket again, undoing an
                // earlier empty state.
                btnConfirmOrder.setEnabled(true);
                showFooter(VISIBLE);
                svContent.setVisibility(VISIBLE);
            }
        }
        // Hides the block only when no message added text; the early return for basket_empty never
        // reaches this check.
        if (tvBasketValidation.length() == 0) {
            layoutValidation.setVisibility(GONE);
        }
    }

    private void setPromoCodeVisible(boolean visible) {
        cardPromoCode.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the card also discards any typed code.
        if (!visible) {
            etPromoCode.setText(null);
        }
    }

    private void setPromoCodeLoading(boolean loading) {
        // Button and field stay disabled while a code is being checked, so it cannot be submitted
        // twice.
        btnPromoCode.setEnabled(!loading);
        etPromoCode.setEnabled(!loading);
    }

    private void setPromoCodeSuccessful(boolean success) {
        // A long toast is shown for every emitted result, successful or not.
        String message = success
                ? getResources().getString(R.string.promo_successful_code)
                : getResources().getString(R.string.promo_failed_code);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showFooter(int visibility) {
        layoutFooter.setVisibility(visibility);
        viewFooterShadow.setVisibility(visibility);
    }

    private void showPromos(int visibility) {
        layoutPromos.setVisibility(visibility);
    }

    private void showItems(int visibility) {
        layoutItems.setVisibility(visibility);
        tvBasketTitle.setVisibility(visibility);
    }

    /**
     * error must be non-null, since switching on a null string throws. "server_error" gets the
     * server message; any other code, known or not, gets the network message.
     */
    public void onConnectionError(String error) {
        String message;
        switch (error) {
            case "server_error":
                message = getResources().getString(R.string.error_server);
                break;
            case "network_error":
            default:
                message = getResources().getString(R.string.error_network);
                break;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the field's text as typed, without trimming; nothing happens before a model is set.
     */
    @OnClick
    public void enterPromoCode() {
        if (viewModel != null) {
            viewModel.setPromoCode(etPromoCode.getText().toString());
        }
    }

    /**
     * Ignored while no model is set; the button itself is disabled by a basket_empty validation
     * message.
     */
    @OnClick
    public void confirmOrder() {
        if (viewModel != null) {
            viewModel.confirmOrder();
        }
    }
}
