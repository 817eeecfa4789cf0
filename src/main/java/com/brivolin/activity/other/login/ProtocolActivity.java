/*
 * Web screen that EnterPriseIntroduce reuses unchanged; the page runs with JavaScript on, and
 * links it follows load in this same view.
 */
package com.brivolin.activity.other.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;

/**
 * Shows the page at the "url" string extra in a WebView.
 */
public class ProtocolActivity extends BaseActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webview = (WebView) findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would leave for another app; loading it here and
        // returning true keeps the user on this screen.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
