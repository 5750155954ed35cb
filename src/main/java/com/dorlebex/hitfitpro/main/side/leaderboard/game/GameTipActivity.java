/*
 * Shows a web tips page inside a WebView and lets that page close the activity. onCreate
 * configures the WebView (DOM storage, cache, JavaScript, no mixed content), registers JsBridge
 * under the JavaScript name "goBack", installs a navigation client, then calls loadTipPage.
 * loadTipPage gathers the app id and language code and passes them to loadWebPage. loadWebPage
 * swaps in a client that cancels on SSL errors and loads the tip URL, adding a projectId when a
 * device is bound. The page ends the screen by calling goBack.close(...), which runs
 * JsBridge.close and finishes the activity.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.util.LocaleUtils;
import app.net.UrlConfig;

public class GameTipActivity extends BaseActivity {

    public WebView webView;

    public void close(String data) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_game_tips);

        webView = findViewByIds(R.id.wb_newfaq);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // JavaScript on the page reaches this bridge as the global object goBack; only methods
        // marked @JavascriptInterface can be called through it.
        webView.addJavascriptInterface(new JsBridge(this),"goBack");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 获取启动类型
        int type = getIntent().getIntExtra("ActivityType", 0);

        // Keeps link navigation inside this WebView by loading the requested URL itself; on API 21
        // and above the URL is taken from the request.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.loadUrl(request.getUrl().toString());
                } else {
                    webView.loadUrl(request.toString());
                }
                return super.shouldOverrideUrlLoading(webView, request);
            }
        });

        loadTipPage();
    }

    public final void loadTipPage(){
        // Appending "" turns the app id into the string placed in the query.
        String appId = UrlConfig.getInstance().getAppId()+"";
        String langCode = getLangCode();
        loadWebPage(appId, langCode);
    }

    public final String getLangCode() {
        return String.valueOf(LocaleUtils.getLanguageCode());
    }

    public final void loadWebPage(String appId, String langCode){
        // A WebView holds one WebViewClient at a time, so this client takes the place of the one
        // set in onCreate before the page loads. Cancelling on any SSL error makes that load fail
        // instead of continuing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // Keeps the NEVER_ALLOW mode set in onCreate, so the loaded page runs without mixed content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The query puts appId first, then lang, giving base?appId=<id>&lang=<code>.
        String url =  UrlConfig.getInstance().getUrls().getGameTipUrl() + "?appId=" + appId + "&lang=" +  LocaleUtils.getLanguageCode();
        DeviceWebInfo device = WatchController.getInstance().getBoundDeviceWebInfo();
        // projectId is added only while a device is bound; otherwise the URL ends at the lang
        // parameter.
        if (device != null) {
            url = url + "&projectId=" + device.getProjectId();
        }
        Log.v("DEV_TEST_1",url);
        webView.loadUrl(url);
    }

    /**
     * Exposes close to the page; the Context argument is not kept, and close finishes the
     * enclosing activity directly.
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        //JavascriptInterface使H5可以掉用安卓原生方法
        @JavascriptInterface
        public void close(String data){

            finish();
        }
    }
}
