/*
 * Exposes methods that JavaScript in a WebView can call, linking web pages to native screens and
 * SDK state. Each method starts an activity with an Intent, writes account or birthday data into
 * AppConfig and storage, finishes the current screen, or posts a message to YmApi.handler for the
 * host app. Several methods cast mContext to Activity, and one casts it to YmPaywebActivity, so
 * the context passed in must be that kind of activity.
 */
package com.zenlavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenlavio.activity.WebActivity;
import com.zenlavio.activity.YmPaywebActivity;
import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginUser;
import com.zenlavio.view.Noticedialog;

public class JsInterface {
	private Context mContext;
	private Seference mSeference;
	public JsInterface(Context cx) {
		mContext=cx;
		mSeference= new Seference(mContext);
	}
	@JavascriptInterface
	public void JavaScriptToJumppassword(){//修改密码
		Intent intent = new Intent();
		intent.putExtra("url", AppConfig.USERURL);
		intent.setClass(mContext, YmUserinfoActivity.class);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void JavaScriptSavepassword(String strAccount,String strPwd,String strCode){//保存用户密码
		// Credentials are written to three places: mSeference, AppConfig's map, and the user
		// record, which takes the current millis as its timestamp.
		mSeference.saveAccount(strAccount, strPwd, strCode,"","");
		AppConfig.saveMap(strAccount, strPwd, strCode,"","");
		UserInfo.updateUserInfoNew(mContext, new LoginUser(strAccount, strPwd, strCode, System.currentTimeMillis()+"", "1", false));
	}

	@JavascriptInterface
	public void JavaScriptToJumpLogin(){
		// In the no-pay flow with a notice listener registered, the listener receives "close" and
		// the activity is not finished.
		if(AppConfig.isnopay&&Noticedialog.mNoticeListener!=null){
			Noticedialog.mNoticeListener.onClick("close");
		}else {
			if(mContext!=null){
				((Activity)mContext).finish();
			}
		}
	}
	@JavascriptInterface
	public void JavascriptToDown(String strURL){//下载页面的
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		mContext.startActivity(intent);
	}


	@JavascriptInterface
	public void JavascriptSwitchUser(){
		if (AppConfig.ispay){
			Toast.makeText(mContext,"此处不支持切换帐号",Toast.LENGTH_LONG).show();
			return;
		}
		if(YmApi.userlistenerinfo==null){
			Toast.makeText(mContext,"请实现切换帐号接口",Toast.LENGTH_LONG).show();
			return;
		}
		// Logout order: clear the pending pay check for the current bill, reset
		// AppConfig.ISACCOUNT, post what 26 with obj "logout" to YmApi.handler, then hide the
		// float and close this screen.
		Utils.cleanCheckPayData(AppConfig.billno);
		AppConfig.ISACCOUNT = false;
		Message message = YmApi.handler.obtainMessage();
		message.obj="logout";
		message.what = 26;
		YmApi.handler.sendMessage(message);
		AppConfig.isShow = false;
		FloatManager.hideFloat();
		((Activity)this.mContext).finish();
	}

	@JavascriptInterface
	public void JavascriptGoToout(String strURL){//下载页面，操作需要掉用户浏览器的
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void JavaScriptgetCheckPay(String strOrderno){//支付页面点击关闭
		// Does nothing if the activity is already finishing; the result code comes from the pay
		// activity's type field.
		if (mContext != null && !((Activity)mContext).isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("result", "支付页面关闭，支付结果请查看订单记录!");
			((Activity)mContext).setResult(((YmPaywebActivity)mContext).type, intent);
			((Activity)mContext).finish();
		}
	}
	@JavascriptInterface
	public void JavaScriptCloseAuthentication(String strAge){
		AppConfig.BIRTHDAY = strAge;
		if(mContext!=null){
			((Activity)mContext).finish();
		}
	}

	@JavascriptInterface
	public void JavaScriptAuthenticationSuccess(final String result){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted through runOnUiThread because JavascriptInterface methods are called on a
				// WebView background thread, not the UI thread.
				Message msg = new Message();
				msg.obj=result;
				msg.what= AppConfig.FLAG_ANTIADDICT_SUCCESS;
				YmApi.handler.sendMessage(msg);
			}
		});
	}

	//隐私协议
	@JavascriptInterface
	public void JavaScriptToPrivacyPolicy(){
		Intent intent = new Intent();
		intent.putExtra("url", AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL :AppConfig.TERMSOFSERVICEURL);
		intent.setClass(mContext, WebActivity.class);
		mContext.startActivity(intent);
	}

}
