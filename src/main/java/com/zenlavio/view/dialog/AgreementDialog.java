/*
 * Shows a titled page of web content in a dialog. The constructor inflates the shared
 * hfsdk_update_dialog layout and stores the URL and title. onCreate, which Android runs on the
 * first show(), sets that layout as content, reveals the web area, title and back control, hides
 * the button row and loads the URL into the WebView. The back control dismisses the dialog.
 * Callers in this package open it from clickable policy links and set its window width after
 * show().
 */
package com.zenlavio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

public class AgreementDialog extends Dialog {
    private Context mContext;
    private View mView;
    private String mUrl;
    private String mTitle;
    private WebView webview;
    public AgreementDialog(Context context,int theme,String url,String title) {
        super(context, theme);
        mContext = context;
        mUrl = url;
        mTitle = title;
        // Inflated with a null parent, so the layout's views exist before onCreate and are
        // attached to the dialog only by setContentView.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_update_dialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        RelativeLayout rl_web = findViewById(AppConfig.resourceId(mContext, "rl_web", "id"));
        rl_web.setVisibility(View.VISIBLE);
        RelativeLayout rl_buttons = findViewById(AppConfig.resourceId(mContext,"rl_buttons","id"));
        // The same layout also serves button-based dialogs; hiding rl_buttons leaves only the
        // header and the web area here.
        rl_buttons.setVisibility(View.GONE);
        TextView tv_title = findViewById(AppConfig.resourceId(mContext, "title", "id"));
        tv_title.setText(mTitle);
        tv_title.setVisibility(View.VISIBLE);
        FrameLayout back = findViewById(AppConfig.resourceId(mContext, "jz_ivback", "id"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The settings below are applied before loadUrl so that the first page load already uses
        // them.
        webview = findViewById(AppConfig.resourceId(mContext, "result_updata", "id"));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用支持javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(mUrl);
    }


}
