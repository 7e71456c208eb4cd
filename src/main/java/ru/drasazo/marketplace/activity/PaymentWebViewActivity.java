/*
 * Opens a hosted payment page in a WebView for one payment, found by the secure id passed in the
 * intent. The page reports its outcome through a JavaScript bridge named AndroidOrderResult.
 * "completed" finishes with RESULT_OK. "declined" sets RESULT_CANCELED and shows an error dialog
 * whose OK button finishes. Any other string is ignored. OrderActivity starts this screen with
 * REQUEST_PAYMENT, so a cancelled result there shows a payment error toast.
 */
package ru.drasazo.marketplace.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.drasazo.marketplace.R;

public class PaymentWebViewActivity extends AppCompatActivity {

    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.web_view_toolbar) Toolbar mToolbar;

    /**
     * Puts the secureId extra that initWebView reads. An intent built without it yields a null id
     * in the URL.
     */
    public static Intent getIntent(Context context, String secureId) {
        Intent intent = new Intent(context, PaymentWebViewActivity.class);
        intent.putExtra("secureId", secureId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initWebView();
    }

    /**
     * Leaving with back sets no result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.addJavascriptInterface(new OrderResult(this), "AndroidOrderResult");
        // A WebView holds one client, so this one replaces the client set above. After each
        // finished page load, it injects a script that removes the first element matching the
        // given class selector.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.loadUrl("javascript:(function() { var element = document.querySelector('.styles_saveCardContainer__32TQb');element.parentNode.removeChild(element);})()");
            }
        });
        String secureId = getIntent().getExtras().getString("secureId");
        webView.loadUrl(String.format("https://pay.example/pay/%s", secureId));
    }

    private static class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(
                WebView view,
                String url,
                Bitmap favicon
        ) {
            super.onPageStarted(view, url, favicon);
        }
    }

    private class OrderResult {
        private Context mContext;

        OrderResult(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void showResult(String result) {
            switch (result) {
                case "declined": {
                    setResult(RESULT_CANCELED);
                    String message = getResources().getString(R.string.error_details);

                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentWebViewActivity.this);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, (dialog, id) -> finish());
                    // The bridge calls in on a background thread; a dialog is shown on the UI thread.
                    runOnUiThread(builder::show);
                    break;
                }
                case "completed": {
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    }

    private interface OnSuccess {
        void run();
    }
}
