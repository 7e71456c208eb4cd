/*
 * Shows one order and runs its payment and rating flows through an OrderViewModel built from the
 * order id read in onCreate. The view model calls back into the activity: its rate-order stream
 * opens the rating page, and its reopen stream restarts the activity with new rate data. The
 * public openPaymentView and openCloudPayment start payment screens. Payment and rating screens
 * are started for a result, and onActivityResult refreshes the order status after any of them
 * returns, as does a local broadcast with ACTION. The view model is attached to OrderView only
 * between onResume and onPause, subscribed to its data store between onStart and onStop, and
 * disposed in onDestroy.
 */
package ru.drasazo.marketplace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yandex.money.api.methods.payment.params.ShopParams;

import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderRate;
import ru.drasazo.marketplace.model.payment.CloudPaymentsInfo;
import ru.drasazo.marketplace.model.payment.Payment;
import ru.drasazo.marketplace.model.payment.PaymentInfo;
import ru.drasazo.marketplace.model.payment.PaymentSettings;
import ru.drasazo.marketplace.util.Utils;
import ru.drasazo.marketplace.view.OrderView;
import ru.drasazo.marketplace.viewmodel.OrderViewModel;

public class OrderActivity extends AppCompatActivity {

    public static final String TAG = OrderActivity.class.getSimpleName();

    /**
     * Intent extra keys. onCreate reads the rate extra first and falls back to the plain id only
     * when no OrderRate was passed.
     */
    public static final String ARG_ORDER_ID = "order_id";
    public static final String ARG_ORDER_RATE = "order_rate";

    /**
     * Local broadcasts with this action make an open order screen refresh its status; see
     * receiver.
     */
    public static final String ACTION = "order-notification";

    @BindView(R.id.order_toolbar) Toolbar mToolbar;
    @BindView(R.id.order_view_activity_order) OrderView orderView;

    private OrderViewModel viewModel;

    /**
     * Request codes that route results in onActivityResult. Cloud payments, web payments and
     * Yandex.Money payments all share REQUEST_PAYMENT, so they get the same cancel handling.
     */
    private static final int REQUEST_PAYMENT = 1;
    private static final int REQUEST_RATE = 2;

    Timer timer = new Timer();

    /**
     * Id of the shown order. It is -1 when neither extra carried one.
     */
    private long mOrderId;

    public static Intent createIntent(
            long orderId
    ) {
        Intent intent = new Intent(MyApplication.getContext(), OrderActivity.class);
        intent.putExtra(ARG_ORDER_ID, orderId);
        return intent;
    }

    /**
     * Used by reopenToRateOrder as well, so a restarted screen also gets the receivedUrl and
     * rateUrl handling in onCreate.
     */
    public static Intent createIntent(
            OrderRate orderRate
    ) {
        Intent intent = new Intent(MyApplication.getContext(), OrderActivity.class);
        intent.putExtra(ARG_ORDER_RATE, orderRate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        OrderRate orderRate = intent.getParcelableExtra(ARG_ORDER_RATE);

        String receivedUrl = null;
        String rateUrl = null;
        if (orderRate != null) {
            mOrderId = orderRate.getOrderId();
            receivedUrl = orderRate.getReceivedUrl();
            rateUrl = orderRate.getRateUrl();
        } else {
            // -1 is the default returned when the intent has no order id extra.
            mOrderId = intent.getLongExtra(ARG_ORDER_ID, -1);
        }
        if (mOrderId == -1) {
            finish();
        }

        viewModel = new OrderViewModel(mOrderId);

        // The rate-order stream hands over an Order whose rate URL opens RateWebViewActivity. The
        // reopen stream hands over an OrderRate that restarts this screen.
        viewModel.getRateOrder()
                .subscribe(
                        this::openRateView
                );

        viewModel.getReopenOrderRate()
                .subscribe(
                        this::reopenToRateOrder
                );

        // Blank or null URLs are skipped, so a plain order-id launch never confirms a notification
        // or sets a rate URL.
        if (Utils.isNotBlank(receivedUrl)) {
            viewModel.confirmRateNotificationReceived(receivedUrl);
        }

        if (Utils.isNotBlank(rateUrl)) {
            viewModel.setRateUrl(rateUrl);
        }

        // Set toolbar
        if (mToolbar != null) {
            // The window is laid out fullscreen below, so content starts under the status bar. A
            // top margin equal to the status bar height keeps the toolbar visible.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mToolbar.getLayoutParams());
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            mToolbar.setLayoutParams(layoutParams);

            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        registerLocalBroadCastReceiver();

        AnalyticsProvider.orderOpened();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The null check covers a broadcast
     * arriving after onDestroy has cleared viewModel.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewModel != null) {
                viewModel.updateOrderStatus();
            }
        }
    };

    private void registerLocalBroadCastReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    private void unregisterLocalBroadCastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled payment shows an error toast. That includes a payment page closed with back,
        // since no result was set. A successful rating marks the order as rated.
        switch (requestCode) {
            case REQUEST_PAYMENT: {
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(
                            this,
                            R.string.error_payment,
                            Toast.LENGTH_SHORT
                    ).show();
                }
                AnalyticsProvider.paymentClosed();
                break;
            }
            case REQUEST_RATE: {
                if (resultCode == RESULT_OK) {
                    viewModel.setOrderHasRate(true);
                }
            }
        }

        // This runs for every request code and result, so the order status is reloaded after any
        // screen started from here returns.
        viewModel.updateOrderStatus();
    }

    /**
     * With payment settings, the hosted web page is opened by the payment's secure id, and payment
     * must be non-null. Otherwise the Yandex.Money SDK is used, with paymentInfo fetched when null.
     */
    public void openPaymentView(
            Payment payment,
            PaymentSettings paymentSettings,
            PaymentInfo paymentInfo, String amount, String orderNumber
    ) {
        if (paymentSettings != null) {
            startActivityForResult(
                    PaymentWebViewActivity.getIntent(this, payment.getSecureId()),
                    REQUEST_PAYMENT
            );
        }
        else if (paymentInfo == null) {
            // OrderView hands no PaymentInfo: the server gives it for this order first.
            viewModel.initPayment().subscribe(
                    info -> openPaymentView(payment, null, info, amount, orderNumber),
                    error -> Toast.makeText(this, R.string.error_payment, Toast.LENGTH_SHORT).show());
        }
        else {
            // TreeMap keeps keys in sorted order. For example, amount "150.00" with orderNumber
            // "A1" gives {orderNumber=A1, sum=150.00}, which is sent with the shop id as
            // ShopParams.
            Map<String, String> customParams = new TreeMap<>();
            customParams.put("sum", amount);
            customParams.put("orderNumber", orderNumber) ;
            ShopParams shopParams = new ShopParams(paymentInfo.getScid(), customParams);

            ru.yandex.money.android.PaymentActivity.PaymentParamsBuilder builder =
                    ru.yandex.money.android.PaymentActivity.getBuilder(this);
            builder.setPaymentParams(shopParams);
            builder.setClientId(paymentInfo.getClientId());
            startActivityForResult(builder.build(), REQUEST_PAYMENT);
        }
    }

    public void openRateView(
            Order order
    ) {
        startActivityForResult(
                RateWebViewActivity.getIntent(this, order.getRateUrl()),
                REQUEST_RATE
        );
    }

    /**
     * Confirms the reopen to the view model first. It then replaces this instance with a fresh one
     * built from orderRate, so onCreate reruns with the new order id and URLs.
     */
    public void reopenToRateOrder(
            OrderRate orderRate
    ) {
        viewModel.confirmReopenOrderRate();
        Intent intent = createIntent(orderRate);
        finish();
        startActivity(intent);
    }

    /**
     * A status of exactly "completed" only reloads the order. Any other status opens the cloud
     * payment screen, whose result takes the REQUEST_PAYMENT branch. getStatus() must not be null.
     */
    public void openCloudPayment(
            CloudPaymentsInfo cloudPaymentsInfo,
            String amount
    ) {
        if (cloudPaymentsInfo.getStatus().equals("completed")) {
            viewModel.updateOrderStatus();
        } else {
            startActivityForResult(
                    CloudPaymentActivity.getIntent(
                            this,
                            cloudPaymentsInfo,
                            amount
                    ),
                    REQUEST_PAYMENT
            );
        }
    }

    /**
     * The onStart/onStop pair keeps the view model subscribed to the data store only while the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
    }

    /**
     * The view gets the view model only while resumed. onPause clears it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderView.setViewModel(viewModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderView.setViewModel(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
    }

    /**
     * Cancels the timer and unregisters the receiver before dropping the view model, so a later
     * broadcast finds viewModel null.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
        unregisterLocalBroadCastReceiver();

        viewModel.dispose();
        viewModel = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // close this activity and return to preview activity (if there is any)
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the platform dimension named status_bar_height. It returns 0 when the resource id
     * lookup gives 0, so the toolbar then gets no top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
