/*
 * Shows a connection-tips web page loaded from UrlConfig's connect-failed URL, with an app type
 * and a language code as query parameters. onCreate enables DOM storage, database storage and
 * JavaScript, and registers a goBack bridge. loadTipPage then builds the parameters, and
 * configureWebView installs the final WebView client and loads the page. The page closes this
 * activity by calling goBack.close from JavaScript.
 */
package com.dorlebex.hitfitpro.common.scan;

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
import app.util.LocaleUtils;

public class ConnectTipActivity extends BaseActivity{

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String data) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(R.layout.activity_game_tips);
        webView = findViewByIds(R.id.wb_newfaq);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);// HTML5
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true); //启用或禁用databse storage api。默认值为false
        // 设置支持javascript
        settings.setJavaScriptEnabled(true);
        // 原生和网页的桥梁 goBack是和网页的交互
        webView.addJavascriptInterface(new ConnectTipJsBridge(this), "goBack");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // configureWebView sets this mode again, so mixed content stays blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        getIntent().getIntExtra("ActivityType", 0);
        webView.setWebViewClient(new WebViewClient(){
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
        loadTipPage();

    }


    public class ConnectTipJsBridge{

        public ConnectTipJsBridge(Context context) {
        }

        @JavascriptInterface
        public void close(String data) {
            // Finishes the enclosing activity and so ends the page; the string passed from the
            // page is not read.
            finish();
        }
    }

    /**
     * Returns the language code from LocaleUtils, not a version; loadTipPage sends it as the lang
     * parameter.
     */
    public final String getAppVersion() {
        return LocaleUtils.getLanguageCode()+"";
    }

    public final void loadTipPage() {
        // The app type is fixed at 1.
        int appType = 1;
            String version = getAppVersion();
            configureWebView(String.valueOf(appType),version);
    }

    /**
     * 配置 WebView 的相关设置
     */
    public final void configureWebView(String url,String version) {
            // Replaces the client set in onCreate. On any SSL error it cancels the load instead of
            // proceeding, so the page does not load past a certificate error.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The first argument lands in appType and the second in lang. Example: arguments "1" and
        // the language code give the connect-failed base followed by ?appType=1&lang= and that
        // code.
        webView.loadUrl(UrlConfig.getInstance().getUrls().getConnectFailedUrl() + "?appType=" + url + "&lang=" + version);
    }
}
