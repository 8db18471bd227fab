/*
 * Shows the web page named by the starting Intent's url in a WebView that is built in code and
 * fills the fl_content frame. http and https links stay in the WebView, other schemes go to
 * whatever app handles them, and back navigation walks the page history before closing. Pages
 * reach the JsInterface bridge as AndroidWebView to open the privacy policy, close real-name
 * verification or report its success. The last two act only when isSdkPage matches the current
 * page.
 */
package com.zenlavio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.config.WebApi;

/**
 * @名称: 用户协议界面
 */
public class WebActivity extends HfBaseActivity {

    private FrameLayout mFlContent;
    private ProgressBar mProgressBar;
    private String url;
    private WebView gameWebView;
    private ImageView mBack;

    private String TAG = "PolicyDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "hf_redbag_webview", "layout"));
        // Read before init, because init loads it as its last step; it is null if the extra is
        // absent.
        url = getIntent().getStringExtra("url");
        init();
    }

    private void init() {
        mFlContent = (FrameLayout) findViewById(AppConfig.resourceId(this, "fl_content", "id"));
        mProgressBar = (ProgressBar) findViewById(AppConfig.resourceId(this, "loadProgressBar", "id"));
        final ImageView ivClose = (ImageView) findViewById(AppConfig.resourceId(this, "iv_close", "id"));
        mBack = (ImageView) findViewById(AppConfig.resourceId(this, "iphoneback", "id"));
        // The back arrow mirrors the back key: it steps back through page history and finishes
        // only when there is none.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameWebView.canGoBack()) {
                    gameWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Listeners above refer to gameWebView, but they can only fire after init has returned, by
        // which point it has been assigned here.
        gameWebView = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlContent.addView(gameWebView, layoutParams);

        WebSettings setting = gameWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.supportMultipleWindows();
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAllowFileAccess(true);// 设置允许访问文件数据
        setting.setNeedInitialFocus(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);
        // createInstance must run before getInstance, which otherwise throws.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Mixed content is allowed only on API levels above 21, so there an https page may pull
        // http resources.
        if (Build.VERSION.SDK_INT > 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setting.setBlockNetworkImage(false);
        // Only @JavascriptInterface methods of JsInterface are visible to page scripts under the
        // name AndroidWebView.
        gameWebView.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // For example, an https link loads here and returns true. Any other scheme
                    // goes to an ACTION_VIEW Intent and also returns true, so the WebView never
                    // loads it itself.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // If no app could take the url, returning false lets the WebView try to load
                    // it itself.
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The close button appears once there is history to go back through, and nothing
                // here hides it again.
                if (gameWebView.canGoBack()) {
                    ivClose.setVisibility(View.VISIBLE);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }


        });


        gameWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);

            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides. Any lower value shows it again and sets the progress, so
                // the next page load brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        gameWebView.loadUrl(url);

        gameWebView.requestFocus();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new Intent reuses this WebView and loads its url on top of the existing history.
        gameWebView.loadUrl(intent.getStringExtra("url"));
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, which hides the loading dialog and
        // unregisters the Activity.
        gameWebView.removeAllViews();
        gameWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise the default handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (gameWebView.canGoBack()) {
                gameWebView.goBack();//后退
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Whether the page shown is one of the SDK's own, on the server of WebApi.HOST (same scheme,
     * host and port); the bridge acts only for those, as the WebView may go on to any other site.
     */
    private boolean isSdkPage() {
        // A null current url becomes the text "null", which has no scheme, so the check fails.
        // Authority includes the port, so the same host on another port fails too.
        Uri page = Uri.parse(String.valueOf(gameWebView.getUrl()));
        Uri sdk = Uri.parse(WebApi.HOST);
        return sdk.getScheme().equals(page.getScheme()) && sdk.getAuthority().equals(page.getAuthority());
    }



    /**
     * 功能：与H5交互
     */
    private final class JsInterface {

        /**
         * 隐私声明，用于js调用，必须设置@JavascriptInterface注解
         */
        @JavascriptInterface
        public void JavaScriptToPrivacyPolicy() {
            // Bridge methods are called on a WebView background thread, so each posts its work to
            // the UI thread before touching the WebView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The official agreement is loaded when AppConfig.isOfficial is set; otherwise
                    // the terms-of-service page is.
                    String policyUrl = AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL;
                    gameWebView.loadUrl(policyUrl);
                }
            });
        }

        /**
         * 关闭实名认证，用于js调用，必须设置@JavascriptInterface注解
         */
        @JavascriptInterface
        public void JavaScriptCloseAuthentication(final String birthday) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, so it checks whichever page is current when the
                    // runnable executes.
                    if (!isSdkPage()) {
                        return;
                    }
                    // The birthday is stored as given in a static AppConfig field, then one page
                    // of history is undone if there is one.
                    AppConfig.BIRTHDAY = birthday;
                    if (gameWebView.canGoBack()) {
                        gameWebView.goBack();
                    }
                }
            });
        }

        /**
         * 实名认证成功，把结果发送给YmApi.handler
         */
        @JavascriptInterface
        public void JavaScriptAuthenticationSuccess(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSdkPage()) {
                        return;
                    }
                    Message info = new Message();
                    info.obj = result;
                    // The result string travels as the message object, with what set to
                    // FLAG_ANTIADDICT_SUCCESS, to YmApi.handler.
                    info.what = AppConfig.FLAG_ANTIADDICT_SUCCESS;
                    YmApi.handler.sendMessage(info);
                }
            });
        }
    }


}
