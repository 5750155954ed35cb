package app.net.web;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog that shows a web page, filling the screen's width; links open inside it. Back or a tap
 * outside closes it.
 */
public class WebPageDialog extends Dialog {

    public String url;
    public WebView webView;

    public WebPageDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(getContext());
        // Without a WebViewClient, tapped links would leave for an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs in onCreate, so the page loads only when the dialog is first shown.
        webView.loadUrl(url);
    }
}
