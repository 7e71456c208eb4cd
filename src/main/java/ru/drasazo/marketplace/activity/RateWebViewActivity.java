/*
 * Shows an order rating page in a WebView, loaded from the rateUrl extra. The page reports back
 * through a JavaScript bridge named AndroidRateResult. "completed" finishes with RESULT_OK, which
 * makes OrderActivity mark the order as rated. "declined" sets RESULT_CANCELED and shows a dialog
 * whose OK button finishes. Other strings are ignored. Leaving with back or the home arrow sets no
 * result, so the caller sees RESULT_CANCELED.
 */
package ru.drasazo.marketplace.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.drasazo.marketplace.R;

public class RateWebViewActivity extends AppCompatActivity {

    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.web_view_toolbar) Toolbar mToolbar;

    /**
     * OrderActivity passes the order's rate URL here. With a null URL, the page is never loaded.
     */
    public static Intent getIntent(Context context, String rateUrl) {
        Intent intent = new Intent(context, RateWebViewActivity.class);
        intent.putExtra("rateUrl", rateUrl);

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The home arrow is treated like back, so the screen closes without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // close this activity and return to preview activity (if there is any)
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        // Must be registered before loadUrl, so the bridge exists when the page scripts run.
        webView.addJavascriptInterface(new RateResult(this), "AndroidRateResult");
        String rateUrl = getIntent().getExtras().getString("rateUrl");
        if (rateUrl != null) {
            webView.loadUrl(rateUrl);
        }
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

    private class RateResult {
        private Context mContext;

        RateResult(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Called from page JavaScript as AndroidRateResult.showResult. It matches the exact
         * strings "declined" and "completed".
         */
        @JavascriptInterface
        public void showResult(String result) {
            switch (result) {
                case "declined": {
                    setResult(RESULT_CANCELED);

                    AlertDialog.Builder builder = new AlertDialog.Builder(RateWebViewActivity.this);
                    // The declined dialog has an empty message, so only the OK button is shown
                    // meaningfully.
                    builder.setMessage("");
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

}
