// Stand-in for the payment screen of the Yandex.Money payment library (ru.yandex.money.android),
// which no registry here serves. A payment service, so the stand-in takes no payment: it shows the
// sum and always answers unpaid (RESULT_CANCELED). Its views are built in code.
package ru.yandex.money.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yandex.money.api.methods.payment.params.ShopParams;

public class PaymentActivity extends Activity {
    private static final String EXTRA_SUM = "sum";

    public static PaymentParamsBuilder getBuilder(Context context) {
        return new PaymentParamsBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        TextView text = new TextView(this);
        text.setText(String.format("К оплате: %s\nОплата здесь недоступна.", getIntent().getStringExtra(EXTRA_SUM)));
        Button close = new Button(this);
        close.setText("Закрыть");
        close.setOnClickListener(v -> finish());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }

    public static class PaymentParamsBuilder {
        private final Context context;
        private ShopParams paymentParams;

        PaymentParamsBuilder(Context context) {
            this.context = context;
        }

        public PaymentParamsBuilder setPaymentParams(ShopParams paymentParams) {
            this.paymentParams = paymentParams;
            return this;
        }

        /** The stand-in talks to no service, so the client id goes nowhere. */
        public PaymentParamsBuilder setClientId(String clientId) {
            return this;
        }

        public Intent build() {
            return new Intent(context, PaymentActivity.class)
                    .putExtra(EXTRA_SUM, paymentParams.params.get("sum"));
        }
    }
}
