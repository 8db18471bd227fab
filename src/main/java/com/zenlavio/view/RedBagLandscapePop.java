/*
 * Builds a focusable pop-up half the screen wide and full height, with a WebView made in code
 * placed in the layout's content frame. showPop sets the shared shown flag, loads the current URL
 * and shows the window at the anchor's end edge. Every dismissal runs the listener that clears the
 * flag and shows the float again. setUrl only changes what the next showPop loads.
 */
package com.zenlavio.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.FloatManager;

/**
 * The red-packet page in landscape: a half-screen pop-up beside the float menu. While it shows,
 * AppConfig.redBagIsShow keeps the float hidden; closing it brings the float back.
 */
public class RedBagLandscapePop extends PopupWindow {
    private final View mAnchor;
    private final WebView mWebView;
    private String mUrl;

    public RedBagLandscapePop(Context context, View anchor, int screenWidth, String url) {
        super(LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hf_redbag_webview", "layout"), null),
                screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mAnchor = anchor;
        mUrl = url;
        View root = getContentView();
        mWebView = new WebView(context);
        // JavaScript and DOM storage are on so the page's scripts and web storage work.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        final ProgressBar progressBar = root.findViewById(AppConfig.resourceId(context, "loadProgressBar", "id"));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        FrameLayout content = root.findViewById(AppConfig.resourceId(context, "fl_content", "id"));
        content.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.findViewById(AppConfig.resourceId(context, "iphoneback", "id")).setOnClickListener(v -> {
            // Back steps through the page history first and closes the pop-up only when there is
            // none left.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                dismiss();
            }
        });
        View close = root.findViewById(AppConfig.resourceId(context, "iv_close", "id"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismiss());
        setOnDismissListener(() -> {
            AppConfig.redBagIsShow = false;
            FloatManager.showFloat();
        });
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void showPop() {
        // Set before showing so the float stays hidden from the moment the pop-up appears.
        AppConfig.redBagIsShow = true;
        mWebView.loadUrl(mUrl);
        showAtLocation(mAnchor, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
    }
}
