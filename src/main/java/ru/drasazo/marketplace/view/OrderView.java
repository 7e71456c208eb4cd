/*
 * Shows one order's details inside a pull-to-refresh layout and keeps them current from an
 * OrderViewModel. setViewModel subscribes the view to the model's order, restaurant and
 * created-basket streams. Each order that arrives goes through setOrder, which redraws the status,
 * the delivery or takeaway block, the price, the items, the payment, the rating and the bonuses
 * from that one Order. Pulling to refresh asks the model for a new status, and setStatus stops the
 * spinner. Clicks on repeat, rate, support phone and payment go to the model, the dialer or the
 * host OrderActivity. The bound view fields stay null until onFinishInflate runs.
 */
package ru.drasazo.marketplace.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;

import io.realm.RealmList;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.OrderActivity;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.OrderStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.Bonus;
import ru.drasazo.marketplace.model.Courier;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.payment.Payment;
import ru.drasazo.marketplace.model.payment.PaymentSettings;
import ru.drasazo.marketplace.util.DateTimeUtil;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.OrderViewModel;

public class OrderView extends SwipeRefreshLayout {
    /**
     * Log tag used by setStatus and showError.
     */
    public static final String TAG = OrderView.class.getSimpleName();

    @BindView(R.id.tv_order_delivery_schedule)
    TextView tvDeliverySchedule;
    @BindView(R.id.tv_order_courier_name)
    TextView tvCourierName;
    @BindView(R.id.tv_order_courier_phone)
    TextView tvCourierPhone;
    @BindView(R.id.tv_order_summary_amount)
    TextView tvItemsAmount;
    @BindView(R.id.tv_order_summary_price)
    TextView tvPrice;
    @BindView(R.id.tv_order_support_phone)
    TextView tvSupportPhone;
    @BindView(R.id.tv_order_status)
    TextView tvStatus;
    @BindView(R.id.tv_order_takeaway_schedule)
    TextView tvTakeawaySchedule;
    @BindView(R.id.tv_order_include_delivery)
    TextView tvIncludeDelivery;
    @BindView(R.id.iv_order_background)
    ImageView ivBackground;
    @BindView(R.id.iv_order_courier_photo)
    ImageView ivCourierPhoto;
    @BindView(R.id.iv_order_courier_phone)
    ImageView ivCourierPhone;
    @BindView(R.id.iv_order_status)
    ImageView ivStatus;
    @BindView(R.id.layout_order_no_courier)
    LinearLayout layoutNoCourier;
    @BindView(R.id.layout_order_items)
    LinearLayout layoutOrderItems;
    @BindView(R.id.layout_order_support_phone)
    LinearLayout layoutSupportPhone;
    @BindView(R.id.layout_order_delivery)
    LinearLayout layoutDelivery;
    @BindView(R.id.layout_order_takeaway)
    LinearLayout layoutTakeaway;
    @BindView(R.id.layout_order_courier)
    RelativeLayout layoutCourier;
    @BindView(R.id.layout_order_payment_root)
    LinearLayout layoutPaymentRoot;
    @BindView(R.id.layout_order_payment)
    LinearLayout layoutPayment;
    @BindView(R.id.tv_order_payment_status)
    TextView orderPaymentStatus;
    @BindView(R.id.layout_order_repeat)
    LinearLayout layoutOrderRepeat;
    @BindView(R.id.layout_order_rate)
    LinearLayout layoutOrderRate;
    @BindView(R.id.tv_order_rate)
    TextView tvOrderRate;
    @BindView(R.id.tv_order_summary_used_bonuses)
    TextView textUserBonuses;

    /**
     * Holds the subscriptions made in setViewModel and the payment fetch of setPaymentInfo. It is
     * cleared on every setViewModel call, so a replaced model stops pushing into this view.
     */
    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);
    /**
     * The refresh listener, the click handlers and both payment fetches call through this field,
     * so it must hold a model before any of them fires.
     */
    private OrderViewModel viewModel;
    /**
     * Image loader for the courier photo, created in every constructor from the view's context.
     */
    private AQuery aQuery;

    /**
     * Progress dialog opened by the repeat click and closed by finishDialog; the payment click
     * uses its own local dialog, not this field.
     */
    private ProgressDialog dialog;

    public OrderView(Context context) {
        super(context);
        aQuery = new AQuery(getContext());
    }

    /**
     * This two-argument form is the one the layout inflater calls when the view is declared in
     * XML.
     */
    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aQuery = new AQuery(getContext());
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        aQuery = new AQuery(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills every @BindView field and installs the click listeners through
        // OrderView_ViewBinding; any field read before this line sees null.
        ButterKnife.bind(this);

        // Starts in the no-courier state with the support phone hidden, until an order with a
        // courier or a restaurant with a phone arrives.
        layoutCourier.setVisibility(GONE);
        layoutNoCourier.setVisibility(VISIBLE);
        layoutSupportPhone.setVisibility(GONE);
        // The lambda reads viewModel when the gesture happens, not now, so a model set after
        // inflation is still used.
        setOnRefreshListener(() -> viewModel.updateOrderStatus());
    }

    public void setViewModel(OrderViewModel orderViewModel) {
        viewModel = orderViewModel;

        // Old subscriptions are dropped before new ones are made, so passing null simply stops all
        // updates to this view.
        rxBinderUtil.clear();
        if (viewModel != null) {
            // Every order emission repaints the whole screen through setOrder.
            rxBinderUtil.bindProperty(viewModel.getOrder(), this::setOrder);
            rxBinderUtil.bindProperty(viewModel.getRestaurantObservable(), restaurant -> setRestaurant(restaurant));
            // The basket emitted after repeatOrder succeeds closes the repeat dialog and the
            // screen.
            rxBinderUtil.bindProperty(viewModel.getCreatedBasket(), basket -> finishDialog(basket));
        }
    }

    /**
     * Ignores null orders and orders whose isValid() is false, leaving the last drawn state in
     * place. Because setPaymentInfo can start a fetch whose result comes back here, one emission
     * may lead to a second full redraw.
     */
    public void setOrder(Order order) {
        if (order == null || !order.isValid()) {
            return;
        }

        setStatus(order);
        setDeliveryInfo(order);
        setPriceAndSum(order);
        setOrderItems(order.getItems());
        setPaymentInfo(order);
        setRateInfo(order);
        setBonuses(order);
    }

    /**
     * Cancels the dialog shown by onClick, sets RESULT_OK on the host and finishes it, so it needs
     * the context to be an OrderActivity and onClick to have run first.
     */
    private void finishDialog(Basket basket) {
        dialog.cancel();
        ((OrderActivity) getContext()).setResult(Activity.RESULT_OK);
        ((OrderActivity) getContext()).finish();
    }

    private void setBonuses(Order order) {
        textUserBonuses.setText(Bonus.formatBonus(order.getUsedBonuses()));
    }

    /**
     * An unknown status code hides both the status text and its icon and leaves the refresh
     * spinner as it is.
     */
    private void setStatus(Order order) {
        Order.OrderStatus orderStatus = Order.getOrderStatus(order.getStatus());
        if (orderStatus == null) {
            tvStatus.setVisibility(GONE);
            ivStatus.setVisibility(GONE);
            return;
        } else {
            tvStatus.setVisibility(VISIBLE);
            ivStatus.setVisibility(VISIBLE);
        }

        // Maps each known status to its string resource; the default branch logs and returns
        // before any text or spinner change.
        int status = 0;
        switch (orderStatus) {
            case draft:
                status = R.string.order_status_draft;
                break;
            case pending:
                status = R.string.order_status_pending;
                break;
            case confirm:
                status = R.string.order_status_confirm;
                break;
            case preparing:
                status = R.string.order_status_preparing;
                break;
            case prepared:
                status = R.string.order_status_prepared;
                break;
            case delivery:
                status = R.string.order_status_delivery;
                break;
            case complete:
                status = R.string.order_status_complete;
                break;
            case undo:
                status = R.string.order_status_undo;
                break;
            default:
                Log.e(TAG, "Enum exception");
                return;
        }

        String statusText = getContext().getString(status);
        // order_status_prefix is a format string that wraps the status word.
        tvStatus.setText(getContext().getString(R.string.order_status_prefix, statusText));
        // The pull-to-refresh spinner ends only on this path, after a known status has been shown.
        setRefreshing(false);
    }

    /**
     * Unknown, complete and undone orders show neither block. Any other order shows pickup time
     * for takeaway, or for delivery a courier card or placeholder plus the delivery time. Example:
     * a delivery-status order whose courier has an empty phone shows name and photo with both
     * phone views hidden.
     */
    private void setDeliveryInfo(Order order) {
        Order.OrderStatus orderStatus = Order.getOrderStatus(order.getStatus());

        if (orderStatus == null) {
            layoutDelivery.setVisibility(GONE);
            layoutTakeaway.setVisibility(GONE);
        } else if (orderStatus.equals(Order.OrderStatus.complete) ||
                orderStatus.equals(Order.OrderStatus.undo)) {
            layoutDelivery.setVisibility(GONE);
            layoutTakeaway.setVisibility(GONE);
        } else {
            if (order.isTakeaway()) {
                layoutDelivery.setVisibility(GONE);
                layoutTakeaway.setVisibility(VISIBLE);

                tvTakeawaySchedule.setText(DateTimeUtil.getTakeawayAsString(order.getDeliveryAt()));
            } else {
                layoutTakeaway.setVisibility(GONE);
                layoutDelivery.setVisibility(VISIBLE);
                Courier courier = order.getCourier();
                if (courier != null && courier.isValid()) {
                    layoutNoCourier.setVisibility(GONE);
                    layoutCourier.setVisibility(VISIBLE);

                    String courierName = courier.getName();
                    tvCourierName.setText(courierName);

                    String courierPhone = courier.getPhone();
                    if (courierPhone == null || courierPhone.isEmpty()) {
                        tvCourierPhone.setVisibility(GONE);
                        ivCourierPhone.setVisibility(GONE);
                    } else {
                        tvCourierPhone.setVisibility(VISIBLE);
                        ivCourierPhone.setVisibility(VISIBLE);
                        tvCourierPhone.setText(courierPhone);
                    }

                    String courierPhoto = courier.getPhotoUrl();
                    // Loads the photo with AQuery's memory and file caches on, a target width of 0
                    // and no fallback resource.
                    aQuery.id(ivCourierPhoto).image(courierPhoto, true, true, 0, 0);
                } else {
                    layoutCourier.setVisibility(GONE);
                    layoutNoCourier.setVisibility(VISIBLE);
                }
                tvDeliverySchedule.setText(DateTimeUtil.getDeliveryAsString(order.getDeliveryAt()));
            }
        }
    }

    /**
     * Formats the final sum as currency in the default locale and drops a zero fraction. Example:
     * 1000.00 formatted as "$1,000.00" becomes "$1,000", and in a comma-decimal locale "1 250,00"
     * becomes "1 250".
     */
    private void setPriceAndSum(Order order) {
        float sum = order.getFinalSum();
        Currency cur = Currency.getInstance(Locale.getDefault());
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(cur);

        // The negative lookahead stops a ",00" or ".00" that is followed by a further digit from
        // matching. In "$1,000.00" it keeps ",000" and removes only the final ".00".
        String priceText = format.format(sum).replaceAll(",00(?!\\d)", "").replaceAll("\\.00(?!\\d)", "");
        tvPrice.setText(priceText);

        int itemsAmount = order.getItems().size();
        // The count is passed twice: once to pick the plural form and once as the format argument.
        String itemsAmountFormatted = getContext().getResources().getQuantityString(R.plurals.position, itemsAmount, itemsAmount);
        tvItemsAmount.setText(String.format(" · %s", itemsAmountFormatted));

        // The delivery note shows only for delivery orders.
        if (order.isTakeaway()) {
            tvIncludeDelivery.setVisibility(GONE);
        } else {
            tvIncludeDelivery.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the list on every call by clearing it and inflating one row per item, so the
     * order_item root must be an OrderItemView. Inflating without a parent drops the root's XML
     * layout params, so full width and wrap height are set by hand.
     */
    private void setOrderItems(RealmList<OrderItem> items) {
        layoutOrderItems.removeAllViews();
        for (OrderItem item :
                items) {
            OrderItemView itemView = (OrderItemView) LayoutInflater.from(getContext()).inflate(R.layout.order_item, null, false);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            itemView.setItem(item);
            layoutOrderItems.addView(itemView);
        }
    }

    /**
     * Ignores restaurants whose isValid() is false; an empty or null phone hides the support
     * block.
     */
    private void setRestaurant(Restaurant restaurant) {
        if (!restaurant.isValid()) {
            return;
        }

        String supportPhone = restaurant.getPhone();
        if (supportPhone == null || supportPhone.isEmpty()) {
            layoutSupportPhone.setVisibility(GONE);
        } else {
            layoutSupportPhone.setVisibility(VISIBLE);
            tvSupportPhone.setText(restaurant.getPhone());
        }
    }

    @OnClick
    void onClick() {
        // Bound to the repeat layout by the binding class; finishDialog closes this dialog once
        // the model emits the new basket.
        dialog = ProgressDialog.show(getContext(), null,
                getContext().getString(R.string.order_payment_wait_please));
        viewModel.repeatOrder();
    }

    @OnClick
    void onRateClick() {
        // setRateInfo disables this layout when the order is not complete or is already rated,
        // which stops this click from reaching the model.
        viewModel.rateOrderIfNeeded();
    }

    @OnClick
    void onPhoneClick() {
        // Opens the dialer with whatever the support phone text shows; ACTION_DIAL only fills the
        // number in and places no call.
        CharSequence phoneNumber = tvSupportPhone.getText();
        if (phoneNumber != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
        }
    }

    public void setPaymentInfo(Order order) {
        // The payment block shows only for "card" orders, and getPaymentSource must be non-null. A
        // card order without a payment is fetched again, and setOrder re-enters this method only
        // when the fetched order has one, so it is fetched once.
        if (!order.getPaymentSource().equals("card")) {
            layoutPaymentRoot.setVisibility(GONE);
            return;
        } else {
            layoutPaymentRoot.setVisibility(VISIBLE);
        }

        Payment payment = order.getPayment();

        if (payment == null) {
            // The filter drops fetched orders that still lack a payment, so setOrder never
            // receives one from this fetch.
            rxBinderUtil.bindProperty(OrderStore.get()
                    .fetchOrder(viewModel.getOrderId(), OrganizationStore.get().getOrganizationId())
                    .filter(fetched -> fetched.getPayment() != null), this::setOrder);
        } else {
            processPayment(order, payment);
        }
    }

    /**
     * Only complete orders show the rating block. A client rate that is null or only whitespace
     * counts as unrated: "  " trims to length 0 and keeps the prompt enabled, while "5" shows the
     * rated text and disables it.
     */
    private void setRateInfo(Order order) {
        if (Order.getOrderStatus(order.getStatus()) == Order.OrderStatus.complete) {
            layoutOrderRate.setVisibility(VISIBLE);

            boolean rated = false;
            String rate = order.getClientRate();
            if (rate != null) {
                rated = rate.trim().length() > 0;
            }

            if (rated) {
                tvOrderRate.setText(getContext().getString(R.string.text_rated_order));
                layoutOrderRate.setEnabled(false);
            } else {
                tvOrderRate.setText(getContext().getString(R.string.text_rate_order));
                layoutOrderRate.setEnabled(true);
            }
        } else {
            layoutOrderRate.setVisibility(GONE);
            layoutOrderRate.setEnabled(false);
        }
    }

    /**
     * A successful payment locks the block. Otherwise the block stays clickable: a submitted
     * payment keeps the current text, and an unsubmitted one shows the pay prompt.
     */
    private void processPayment(Order order, Payment payment) {

        if (payment.getPaymentSuccess()) {
            // Order matters: disablePaymentButton writes the waiting text, and paymentSuccess then
            // replaces it with the success text.
            disablePaymentButton();
            paymentSuccess();
        } else {
            enablePaymentButton(order);
            if (payment.getPaymentSubmitted()) {
                paymentSubmitted();
            } else if (!payment.getPaymentSubmitted()){
                paymentNotSubmitted();
            } else {
                paymentNotSuccess();
            }
        }

    }

    private void paymentSubmitted() {

    }

    private void paymentNotSubmitted() {
        orderPaymentStatus.setText(R.string.order_payment_pay);
    }

    private void paymentSuccess() {
        orderPaymentStatus.setText(R.string.order_payment_success);
    }

    private void paymentNotSuccess() {
        orderPaymentStatus.setText(R.string.order_not_success);
    }


    /**
     * Installs a click handler that captures this order. On a click it shows a dialog, reads the
     * payment ids and opens either the cloud payment flow or the activity's payment view. If the
     * captured order has no payment, it starts a fetch whose result redraws the view through
     * setOrder, and then reads the payment again from the captured order.
     */
    private void enablePaymentButton(Order order) {
        layoutPayment.setEnabled(true);
        layoutPayment.setOnClickListener(view -> {
            ProgressDialog dialog = ProgressDialog.show(getContext(), null,
                    getContext().getString(R.string.order_payment_wait_please));
            Payment payment = order.getPayment();
            if (payment == null) {
                OrderStore.get()
                        .fetchOrder(viewModel.getOrderId(), OrganizationStore.get().getOrganizationId())
                        .subscribe(this::setOrder);
                payment = order.getPayment();
            }
            final String transactionSecureId = payment.getSecureId();
            final String transactionId = payment.getId();
            // accountId holds the payment's getSum() value and is passed as the fourth argument of
            // openPaymentView.
            final String accountId = payment.getSum();
            Organization organization = OrganizationStore.get().getOrganization();
            User user = UserStore.get().getUser();
            boolean isCloudPaymentsEnabled = UserStore.get().isCloudPaymentEnabled();
            // The analytics event fires on every click, before either path is chosen.
            AnalyticsProvider.paymentOpened();
            // The cloud flow needs the flag to be on and a logged-in user. Its dialog is cancelled
            // when the request completes or fails.
            if (isCloudPaymentsEnabled && user != null) {
                viewModel.initCloudPayment(order)
                        .subscribe(cloudPaymentsInfo -> {
                                    ((OrderActivity) getContext()).openCloudPayment(
                                            cloudPaymentsInfo,
                                            transactionSecureId
                                    );
                                },
                                error -> {
                                    dialog.cancel();
                                    showError(error);
                                },
                                () -> {
                                    dialog.cancel();
                                });
            } else {
                // This path has no asynchronous step, so the dialog is closed before handing over
                // to the activity, using the organization's payment settings.
                PaymentSettings paymentSettings = organization.getPaymentSettings();

                OrderActivity orderActivity = ((OrderActivity) getContext());
                dialog.cancel();
                orderActivity.openPaymentView(order.getPayment(),
                        paymentSettings,
                        null,
                        accountId,
                        transactionId);
            }
        });
    }

    private void showError(Throwable error) {
        // Logs the full throwable but shows the user only a generic payment error toast.
        Log.e(TAG, error.getMessage(), error);
        Toast.makeText(getContext(), this.getResources().getString(R.string.error_payment),
                Toast.LENGTH_SHORT).show();
    }

    private void disablePaymentButton() {
        orderPaymentStatus.setText(this.getResources().getString(R.string.payment_waiting_for_confirm));
        layoutPayment.setEnabled(false);
        // Clearing the listener as well as disabling the block leaves no handler holding the old
        // captured order.
        layoutPayment.setOnClickListener(null);
    }
}
