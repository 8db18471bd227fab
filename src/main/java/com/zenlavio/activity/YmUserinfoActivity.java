package com.zenlavio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.JsInterface;

/**
 * H5 page of the SDK (user centre, customer service, H5 real-name) for the "url" extra, with the
 * page's bridge utils.JsInterface under "AndroidWebView".
 */
public class YmUserinfoActivity extends HfBaseActivity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "hfsdk_userinfo", "layout"));
        mWebView = findViewById(AppConfig.resourceId(this, "webview", "id"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach the bridge by the name "AndroidWebView".
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves http and https links to the WebView itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // other schemes (pay apps, downloads) go to the app that handles them
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                // true is returned even when no app took the link, so the WebView never loads
                // other schemes.
                return true;
            }
        });
        findViewById(AppConfig.resourceId(this, "iphoneback", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** Launchers use SINGLE_TOP, so a second launch arrives here with its own "url". */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        String url = intent.getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only at its start.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here, so mWebView must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
