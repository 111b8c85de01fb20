/*
 * Sets up one WebView with JavaScript and DOM storage, keeps navigation inside it, and loads the
 * "url" extra when one is given. Back presses walk the view's own history first, and the view is
 * torn down along with the activity.
 */
package com.tallavan.miposboss.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.base.TitleActivity;
import com.tallavan.miposboss.util.CheckUtils;

/**
 * Shows a web page under the title bar. Extras: "url", the page to open, and "title".
 */
public class WebViewActivity extends TitleActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("title"));
        setNavigationIcon(0);

        mWebView = findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        // CheckUtils.isEmpty also rejects blank text and any case of "null", so such an extra
        // leaves the page empty.
        if (!CheckUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * Public so a page can be loaded into the same view after onCreate; it needs mWebView, which
     * is only set in onCreate.
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the view must not be touched after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
