/*
 * Shows a web page whose URL and title come from the fragment's arguments, which newInstance sets.
 * onCreateView inflates the layout as the WebView itself and starts loading the URL. onResume then
 * sets the host MainView's title, basket and drawer each time the fragment comes back to the
 * front. Both methods read the arguments through requireArguments, so the fragment must be built
 * with newInstance or it throws.
 */
package ru.drasazo.marketplace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainView;

/**
 * A server page from the drawer, shown in a WebView under its own title.
 */
public class WebViewFragment extends AbstractFragment {

    public static final String TAG = WebViewFragment.class.getSimpleName();
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getNavigationTag() {
        return TAG;
    }

    @Override
    protected MainView getBaseView() {
        return (MainView) super.getBaseView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a WebView, because the inflated view is cast and returned as
        // is.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_web_view, container, false);
        // Links open in the same view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast in getBaseView assumes the host's base view is a MainView.
        MainView baseView = getBaseView();
        baseView.setTitle(requireArguments().getString(ARG_TITLE));
        // These are set on every resume rather than once, so the title and drawer state come back
        // after another screen has changed them.
        baseView.setBasketVisible(false);
        baseView.setDrawerIndicatorEnabled(true);
        baseView.setDrawerEnabled(true);
    }
}
