/*
 * Shows one blog post in a WebView, loading the configured blog URL with the post id from the
 * launching intent added as a query parameter. onCreate sets up storage, caching and JavaScript,
 * and exposes a bridge object that lets the page close this activity. It then calls initialize,
 * which installs the final WebViewClient and starts the load. blogId must be read before
 * setupWebView runs, because the URL is built from it.
 */
package com.dorlebex.hitfitpro.blog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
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

public class BlogActivity extends BaseActivity {

    public WebView webView;

    public int blogId = 0;

    /**
     * Exposed to page scripts under the name goBack (see onCreate), so a script that calls
     * goBack.close finishes the enclosing activity.
     */
    public class JsBridge {

        public JsBridge(Context context){

        }

        @JavascriptInterface
        public void close(String msg){

            BlogActivity.this.finish();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String msg) {

        finish();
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
        // The bridge is added before any page loads, and goBack is the name page scripts must use.
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setupWebView sets this again to MIXED_CONTENT_NEVER_ALLOW when initialize()
            // runs.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Defaults to 0 when the extra is absent, and that 0 is still sent as id=0 in the URL.
        blogId = getIntent().getIntExtra("blogId", 0);

        // setupWebView, called from initialize at the end of onCreate, installs another client
        // that replaces this one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    view.loadUrl(request.getUrl().toString());
                } else {

                    view.loadUrl(request.toString());
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        initialize();
    }

    public final void initialize() {

        setupWebView();
    }

    public final void setupWebView() {

        // This replaces the onCreate client; on any certificate error the request is cancelled
        // instead of proceeding.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                handler.cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        String url = UrlConfig.getInstance().getUrls().getBlogUrl();
        // For example, blogId 42 yields the configured blog URL followed by ?id=42.
        url = url + "?id=" + blogId;
        webView.loadUrl(url);
    }
}
