/*
 * Shows the privacy policy in a WebView and records the user's answer. onCreate binds the header,
 * the agree and disagree rows and the WebView, configures storage and JavaScript, exposes JsBridge
 * to page script as goBack, then calls loadPage, which builds the policy URL from the base config
 * and the bundled login config. Tapping agree or disagree writes true or false under the
 * AUTHORIZATION preference and closes the screen. The back icon and a page call to goBack.close
 * only close it.
 */
package com.dorlebex.hitfitpro.main.side;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.PrefsUtils;
import app.user.profile.LoginConfig;
import app.user.profile.UserProfile;
import app.util.LocaleUtils;
import app.util.StringUtils;
import app.assets.ConfigAssetLoader;
import app.net.UrlConfig;

import com.boston.fit.R;
import skin.support.content.res.SkinCompatResources;

public class AuthorizationAct extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleText;

    public RelativeLayout agreeLayout;
    public RelativeLayout disagreeLayout;
    public WebView webView;

    /**
     * Object handed to addJavascriptInterface. Page script reaches its annotated close method, and
     * any call ends the activity whatever the action text. The Context argument is not kept.
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void close(String action) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String action) {
        finish();
    }

    /**
     * Wraps the locale language code as text for the langId query parameter.
     */
    public final String getLangId() {
        return String.valueOf(LocaleUtils.getLanguageCode());
    }

    public final void loadPage() {
        loadPrivacyPage();
    }

    /**
     * Setting a client here replaces the one installed in onCreate, since a WebView holds a single
     * WebViewClient. The page therefore loads under the client that cancels on a certificate
     * error.
     */
    public final void loadPrivacyPage() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时取消加载
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Default URL is the privacy address plus an appName parameter. The branches below either
        // extend it with &email=E&langId=L or, when the bundled profile has its own privacy
        // address, replace it with that address plus ?langId=L. For example, base P, app name N,
        // email E and no profile address give P?appName=N&email=E&langId=L.
        String url = String.format("%s?appName=%s", UrlConfig.getInstance().getBaseConfig().getPrivacyUrl(), getString(R.string.app_name));
        ConfigAssetLoader loader = new ConfigAssetLoader();
        LoginConfig config = loader.parseConfig(this);
        // If the bundled config parses to null, the default URL is loaded unchanged.
        if (config != null) {
            UserProfile data = config.getOther();
            if (data != null) {
                if (!StringUtils.isEmpty(data.getPrivacy())) {
                    url = String.format("%s?langId=%s", data.getPrivacy(), getLangId());
                } else {
                    // Here the email is appended even when empty; without a profile it is appended
                    // only when non-empty.
                    url = String.format("%s&email=%s&langId=%s", url, config.getEmail(), getLangId());
                }
            } else {
                if (!StringUtils.isEmpty(config.getEmail())) {
                    url = String.format("%s&email=%s&langId=%s", url, config.getEmail(), getLangId());

                }
            }
        }
        webView.loadUrl(url);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(com.boston.fit.R.layout.activity_authorization);

        backIcon = findViewById(com.boston.fit.R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, com.boston.fit.R.color.theme_text_color));

        titleText = findViewById(com.boston.fit.R.id.tv_title);

        agreeLayout = findViewById(com.boston.fit.R.id.rly_authorizeAgree);
        disagreeLayout = findViewById(com.boston.fit.R.id.rly_authorizeDisgree);

        webView = findViewById(com.boston.fit.R.id.webView_authorization);

        titleText.setText(getResources().getString(com.boston.fit.R.string.about_privacy));
        backIcon.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        disagreeLayout.setOnClickListener(this);


        WebSettings wss = webView.getSettings();
        wss.setDomStorageEnabled(true);
        wss.setCacheMode(WebSettings.LOAD_DEFAULT);
        wss.setDatabaseEnabled(true);
        wss.setJavaScriptEnabled(true); //Enable JS
        // Page script reaches JsBridge under this name, as goBack.close(...).
        String JS_LIB_NAME = "goBack";
        webView.addJavascriptInterface(new JsBridge(this), JS_LIB_NAME);
        wss.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        loadPage();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.boston.fit.R.id.iv_back:
                finish();
                break;

            case com.boston.fit.R.id.rly_authorizeAgree:
                // Agree and disagree differ only in the stored AUTHORIZATION flag; the back icon
                // leaves it untouched.
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "AUTHORIZATION", true);
                finish();

                break;
            case com.boston.fit.R.id.rly_authorizeDisgree:
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "AUTHORIZATION", false);
                finish();
                break;
        }
    }
}
