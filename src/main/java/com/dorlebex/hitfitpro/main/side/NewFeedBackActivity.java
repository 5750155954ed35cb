/*
 * Shows one web page in a WebView set up like the FAQ screen, with a goBack bridge so page script
 * can close the activity. The address is the intent's url extra, or the configured feedback URL
 * when that extra is absent. Links open in the same view, and a certificate error stops the load.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.net.UrlConfig;

/**
 * Web help page: loads the "url" extra (the feedback screen passes a FAQ article), or the
 * configured H5 feedback page when no url is given (the connection-help screen). The page closes
 * this screen through window.goBack.close().
 */
public class NewFeedBackActivity extends BaseActivity {

    public WebView webView;
    public String url;

    /**
     * Exposed to the page as window.goBack; close finishes this activity and ignores its message
     * argument.
     */
    public class JsBridge {

        public JsBridge(Context context) {
        }

        /**
         * Only annotated methods are callable from page script, so close is the bridge's one entry
         * point.
         */
        @JavascriptInterface
        public void close(String msg) {
            NewFeedBackActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_blog);

        webView = findViewByIds(R.id.wb_newfaq);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page when its certificate fails to verify, so that
                // content never appears.
                handler.cancel();
            }
        });

        url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty is true both for a missing extra (null) and for an empty string, so
        // either falls back to the feedback page.
        if (TextUtils.isEmpty(url)) {
            url = UrlConfig.getInstance().getUrls().getFeedbackUrl();
        }
        // The field holds the address actually loaded, whether it came from the extra or the
        // fallback.
        webView.loadUrl(url);
    }
}
