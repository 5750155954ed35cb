/*
 * Shows a web page whose address arrives as the "url" extra, inside a WebView with JavaScript and
 * DOM storage turned on. onCreate inflates the layout, configures the WebView, reads the address
 * and ends with initView. initView calls setupWebView, which sets the client and mixed content
 * mode and then loads the address. Page script can close the screen through a bridge object
 * registered under the name "goBack".
 */
package com.dorlebex.hitfitpro.main.side.notice;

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

import androidx.annotation.Nullable;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class NoticeWebActivity extends BaseActivity {
    public WebView webView;
    public String url;

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String value) {
        finish();
    }

    /**
     * Methods marked JavascriptInterface can be called from page script on the registered object.
     * close finishes the screen whatever value is passed.
     */
    public class JsBridge {

        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void close(String value) {
            finish();
        }


    }
    public final void initView() {
        setupWebView();
    }

    public final void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page does not show.
                handler.cancel();// Android默认是cancel，当加载的是https的资源的时候，如果这个资源的证书是无效的时，直接取消加载
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        //允许加载包含http资源的Https页面。
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // With no "url" extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(R.layout.activity_blog);

        webView = findViewByIds(R.id.wb_newfaq);

        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // This object is exposed to page script as window.goBack, so a page calls
        // goBack.close(...) to leave.
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The address must be read before initView runs, because setupWebView loads this value.
        url = getIntent().getStringExtra("url");

        Log.d(TAG, "onCreate: " + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21){
                    view.loadUrl(request.getUrl().toString());
                }else{
                    view.loadUrl(request.toString());
                }
                return super.shouldOverrideUrlLoading(view, request);

            }
        });
        // initView runs last, so the client and mixed content mode set in setupWebView are the
        // ones in effect when the page loads.
        initView();
    }
}
