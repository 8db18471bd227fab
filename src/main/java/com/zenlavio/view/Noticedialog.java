/*
 * Dialog that loads a URL into a WebView with JavaScript enabled and a JsInterface exposed to
 * pages as "AndroidWebView". AppConfig.isnopay is true from construction until the back image is
 * tapped or the dialog stops.
 */
package com.zenlavio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener {

	public WebView mWebvView;
	public Context mContext;
	public View mView;
	public String mUrl;
	public ImageView mImageview;
	/**
	 * This field is static, so it holds the listener of the most recently built dialog, and every
	 * instance reports to that one.
	 */
	public static NoticeListener mNoticeListener;

	
	public Noticedialog(Context context, int theme, String url, NoticeListener noticeListener) {
		super(context, theme);
		mContext = context;
		mUrl = url;
		mNoticeListener=noticeListener;
		AppConfig.isnopay = true;
		// The layout is inflated here; onCreate only attaches it and wires up its views.
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(mContext, "hfsdk_userinfo", "layout"),
				null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		mImageview=(ImageView) findViewById(AppConfig.resourceId(mContext, "iphoneback", "id"));
		mWebvView = (WebView) findViewById(AppConfig.resourceId(mContext,
				"webview", "id"));
		mWebvView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebvView.setVerticalScrollBarEnabled(false);
		mWebvView.getSettings().setSupportZoom(false);// 不支持缩放
		mWebvView.getSettings().setSaveFormData(false);
		mWebvView.getSettings().setSavePassword(false);
		WebSettings webSettings = mWebvView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setBuiltInZoomControls(false);// false设置不出现界面上的缩放界面
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Page scripts reach native code through this bridge name.
		mWebvView.addJavascriptInterface(new JsInterface(mContext),"AndroidWebView");
		mWebvView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		mWebvView.requestFocus(View.FOCUS_DOWN);// 获取焦点
		mWebvView.loadUrl(mUrl);
		mImageview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sends "back" to the listener but does not dismiss the dialog; closing it is left to the
		// caller.
		mNoticeListener.onClick("back");
		AppConfig.isnopay = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// closed by the back key or a tap outside as well
		AppConfig.isnopay = false;
	}
	public interface NoticeListener{
		public void onClick(String url);
	}

}
