package ru.drasazo.marketplace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ru.cloudpayments.sdk.cp_card.CPCard;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.payment.CloudPaymentsInfo;

/**
 * Card payment of an order. The card is checked on the device (CPCard). The charge belongs to the
 * card payment service, which none serves here, so a checked card leaves the order unpaid: the
 * screen answers RESULT_CANCELED, and OrderActivity reads the payment's state from the server.
 */
public class CloudPaymentActivity extends AppCompatActivity {

    private static final String EXTRA_INFO = "cloud_payments_info";
    private static final String EXTRA_AMOUNT = "amount";

    public static Intent getIntent(Context context, CloudPaymentsInfo cloudPaymentsInfo, String amount) {
        Intent intent = new Intent(context, CloudPaymentActivity.class);
        intent.putExtra(EXTRA_INFO, cloudPaymentsInfo);
        intent.putExtra(EXTRA_AMOUNT, amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_payment);
        setTitle(R.string.cloud_payment_title);
        setResult(RESULT_CANCELED);

        EditText number = findViewById(R.id.et_cloud_payment_card_number);
        EditText expiry = findViewById(R.id.et_cloud_payment_card_expiry);
        EditText cvv = findViewById(R.id.et_cloud_payment_card_cvv);
        findViewById(R.id.btn_cloud_payment_pay).setOnClickListener(v -> {
            try {
                CPCard card = new CPCard(number.getText().toString(), expiry.getText().toString(), cvv.getText().toString());
                if (!card.isValidNumber()) {
                    Toast.makeText(this, R.string.cloud_payment_invalid_number, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (IllegalArgumentException e) {
                Toast.makeText(this, "Card number is not correct.".equals(e.getMessage())
                        ? R.string.cloud_payment_invalid_number : R.string.cloud_payment_invalid_date, Toast.LENGTH_LONG).show();
                return;
            }
            finish();
        });
    }
}
