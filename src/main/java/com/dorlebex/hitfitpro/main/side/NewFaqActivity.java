/*
 * Shows the configured FAQ page in a WebView that allows JavaScript, DOM storage and mixed
 * content, and registers a JsBridge under the name goBack so page script can end the activity.
 * Every link the page follows loads in the same WebView, and a page whose certificate check fails
 * is not shown. Each run of onCreate also sends the FAQ analytics event.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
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
import app.tracking.AnalyticsEvents;

/**
 * Help (FAQ) page from the side menu's question icon: a WebView on the configured FAQ URL. The
 * page closes this screen through window.goBack.close(), like the blog and notice pages.
 */
public class NewFaqActivity extends BaseActivity {

    public WebView webView;

    /**
     * Object handed to the page's JavaScript; its one exposed method finishes the hosting
     * activity, and neither the constructor argument nor the message is read.
     */
    public class JsBridge {

        public JsBridge(Context context) {
        }

        /**
         * Page script can reach a bridge method only when it carries this annotation; a method
         * without it is not exposed.
         */
        @JavascriptInterface
        public void close(String msg) {
            NewFaqActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Reuses the blog layout, which holds the WebView looked up by its id below.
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
                // Loading the requested URL here and returning true keeps navigation inside this
                // WebView rather than passing the link to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load when the certificate check fails, so the page is not
                // displayed.
                handler.cancel();
            }
        });

        webView.loadUrl(UrlConfig.getInstance().getUrls().getFaqUrl());
        // Sent on every onCreate, so a recreated activity reports the page again.
        sendFirebase(AnalyticsEvents.FAQ_PAGE);
    }
}
