/*
 * Opens a full-screen WebView on the URL given to start, with JavaScript enabled. Subclasses reuse
 * the same screen through the package-private start that takes their class.
 */
package com.valleno.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "url" extra, such as the privacy policy; links open in the same view and
 * back returns through the visited pages.
 */
public class WebActivity extends Activity {

    private WebView webView;

    public static void start(Context context, String url) {
        start(context, url, WebActivity.class);
    }

    /**
     * Package-private so that a subclass's own start can pass its class. The "url" key must match
     * the one onCreate reads.
     */
    static void start(Context context, String url, Class<? extends WebActivity> cls) {
        Intent starter = new Intent(context, cls);
        starter.putExtra("url", url);
        // NEW_TASK lets callers pass a context that is not an activity, such as the application.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
