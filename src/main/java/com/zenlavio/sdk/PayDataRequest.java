/*
 * Runs one payment from order to result. A caller hands in a PaymentInfo and a listener, and the
 * class keeps them in static fields. A main-thread handler then places the order through
 * PayRequest. The reply comes back to the same handler as a message, which opens the web pay
 * screen, shows a dialog, opens an external URL or shows a toast. A second chain, started by Init,
 * runs the startShiming check and on success shows a notice whose button launches the payment
 * activity. The closing paths report "close" to YmApi.handler through callBack.
 */
package com.zenlavio.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlavio.activity.YmPaymentActivity;
import com.zenlavio.activity.YmPaywebActivity;
import com.zenlavio.common.ApiListenerInfo;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.MsmPay;
import com.zenlavio.model.PaymentInfo;
import com.zenlavio.model.Valid;
import com.zenlavio.view.AntiAddictDialog;
import com.zenlavio.view.Noticedialog;
import com.zenlavio.view.ResultDialog;

import org.json.JSONException;

public class PayDataRequest {
	/**
	 * Everything below is static, so each getInstatnce call overwrites the context, listener and
	 * payment info used by any later handler message; the returned object carries no state of its
	 * own.
	 */
	private static PayDataRequest mPayData;
	private static Context mContext;
	private ApiListenerInfo listener;
	private static ApiListenerInfo mListener;
	private static PaymentInfo mPayInfo;
	 private static Noticedialog mNoticedialog;
	 private static ResultDialog mQresultdialog;
	/**
	 * These codes are used only with this class's handler; the AppConfig flags and the bare 7
	 * handled below come from PayRequest replies.
	 */
	private static final int INIT = 1001;
	private static final int INIT_SUCCESS = 1002;
	private static final int PAY = 1003;
	private static final int SHIAMING = 1004;
	private static final int CREATE_ORDER = 1005;

	   /**
	    * Built with the no-argument constructor, so it is bound to the looper of the thread that
	    * first loads this class. All dialogs and activity launches below run from here, and
	    * PayRequest and the startShiming callback post to it through sendData.
	    */
	   private static Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case CREATE_ORDER:
	                    getPayOrder();
	                    break;
	                case INIT:
	                    Init();
	                    break;
	                case INIT_SUCCESS:
	                    String valid =((Valid)msg.obj).getValid();
	                    showNoticedialog(valid);
	                    break;
	                // Both SHIAMING and PAY just open the payment activity; any message object is
	                // ignored.
	                case SHIAMING:
	                	pay();
	                    break;
	                case PAY:
	                	pay();
	                    break;
	                // Code 7 is a rejected order from CenterToPayRequest. PayRequest sends the
	                // MsmPay only when openAntiAddiction is on and a plain string otherwise, which
	                // is why the cast happens only inside this branch. The dialog mode is 2 for a
	                // real-named user and 4 otherwise.
	                case 7:
	                	if(AppConfig.openAntiAddiction){
	                		 MsmPay pay = (MsmPay)msg.obj;
	                		AntiAddictDialog dialog = new AntiAddictDialog(mContext,AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"));
	                		if(pay.isRealName){
	                			dialog.setDialogInfo(pay.msg, 2);
	                		}else{
	                			dialog.setDialogInfo(pay.msg, 4);
	                		}
	                		dialog.show();
	                	}else{
	                	        callBack("close");
	                	}

	                	break;
	                // The order succeeded: the bill number is kept in AppConfig.billno and the
	                // returned pay URL opens in YmPaywebActivity with type 10.
	                case AppConfig.FLAG_PAY_SUCCESS:
                		 MsmPay pays = (MsmPay)msg.obj;
	                	 AppConfig.billno = pays.getBillno();
	                	turnToActivity(10, pays.getPayurl());
	                	break;
	                // The flow is closed first. Then, if AppConfig.PURL is set, that page opens in
	                // an external viewer instead of a toast showing the error text.
	                case AppConfig.FLAG_PAY_FAIL:
	                	 String errorMsg = (String)msg.obj;
	                	callBack("close");
	                	if(TextUtils.isEmpty(AppConfig.PURL)){
	                		Toast.makeText(mContext,  errorMsg, Toast.LENGTH_SHORT).show();
	                	}else{
	                		goTopay(AppConfig.PURL);
	                	}
						break;
	                case AppConfig.FLAG_PLATFORM_SUCCESS:
	                	showResult(((MsmPay)msg.obj).getMsg());
	                	break;
                	case AppConfig.FLAG_FAIL:
					    Toast.makeText(mContext,  (String)msg.obj, Toast.LENGTH_SHORT).show();
					    break;
	            }
	        }
	    };
		/**
		 * Clears AppConfig.ispay, then posts message code 2 to YmApi.handler with the given text
		 * as its object; every caller in this class passes "close".
		 */
		public static void callBack(String billno) {
			 Message message = new Message();
     		 message.obj = billno;
     		 message.what = 2;
		    AppConfig.ispay =false;
		    YmApi.handler.sendMessage(message);
		}
	    /**
	     * Singleton accessor that also starts the work. It replaces the static context, listener
	     * and payment info, then queues CREATE_ORDER so getPayOrder runs on the handler's thread
	     * after this returns. Calling it again before a reply arrives makes that reply use the
	     * newer context.
	     */
	    public static PayDataRequest getInstatnce(Context context,PaymentInfo info,ApiListenerInfo listen){
			if (mPayData == null) {
				mPayData = new PayDataRequest();
			}
			mContext= context;
			mListener = listen;
			mPayInfo = info;
			handler.sendEmptyMessage(CREATE_ORDER);
			return mPayData;
		}
	    public static void Init(){
	    	initHttp();
	    }

	    /**
	     * Runs the startShiming check. A positive result posts the Valid object as INIT_SUCCESS,
	     * and a negative one posts its message as SHIAMING. A null body or a transport failure
	     * posts the network-failure text as FLAG_FAIL. A JSONException is only printed, so nothing
	     * reaches the handler in that case.
	     */
	    public static void initHttp(){
	    	JzSDK.get().startShiming(mContext, AppConfig.appId, AppConfig.appKey, new CallBackString() {
				
				@Override
				public void onResponse(String response) {
					if (response != null) {
			        	Valid valid = null;
						try {
							valid = (Valid)JSONParse.parseRequestshiming(response);
							if(valid.getResult()){
								sendData(INIT_SUCCESS, valid, handler);
							}else{
								sendData(SHIAMING, valid.getMsg(), handler);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

			        } else {
			        	sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
			        }
				}

				@Override
				public void onFailure(int number, String msg) {
					sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
				}
			});
	    }
		/**
		 * Takes a message from the handler's pool and sends it to that handler, so the result is
		 * handled on the handler's looper thread whatever thread the callback ran on.
		 */
		public static void sendData(int what, Object obj, Handler handler) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = obj;
			message.sendToTarget();
		}
	    /**
	     * An empty text shows nothing. The dialog is built once and reused, so later calls show
	     * the first text again; its button posts PAY and then dismisses it.
	     */
	    public static void showNoticedialog(String valid){
	    	if(TextUtils.isEmpty(valid)){
	    		return;
	    	}
	        if (mNoticedialog == null) {
	        	mNoticedialog = new Noticedialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), valid,
	                    new Noticedialog.NoticeListener() {
	                        @Override
	                        public void onClick(String btn) {
	                        	handler.sendEmptyMessage(PAY);
	                        	mNoticedialog.dismiss();
	                            
	                        }
	                    });
	        }
	        mNoticedialog.show();
	    }
	    /**
	     * Fills PayRequest with this order and sends it at once, so handleData must stay before
	     * CenterToPayRequest. Pay target "5" makes the reply come back as FLAG_PAY_SUCCESS or code
	     * 7. The server id and role id are each passed twice, and the empty strings fill paychar
	     * and pw.
	     */
	    public static void getPayOrder(){
	    	PayRequest.get().handleData(mContext,mPayInfo.getAppid(), mPayInfo.getAppKey(), mPayInfo.getAgent(), mPayInfo.getBillno(), AppConfig.uid, mPayInfo.getAmount(), "5", "", mPayInfo.getServerid(), mPayInfo.getServerid(), mPayInfo.getExtrainfo(), mPayInfo.getSubject(), mPayInfo.getIstest(),mPayInfo.getRolename(), mPayInfo.getRolelevel(),mPayInfo.getRoleid(),mPayInfo.getRoleid(), "",handler);
	    	PayRequest.get().CenterToPayRequest();
	    }
	    /**
	     * Opens YmPaymentActivity with the current PaymentInfo under the "pay_info" key.
	     */
	    public static void pay(){
	    	Intent intent=new Intent(mContext,YmPaymentActivity.class);
	    	Bundle bundle=new Bundle();
	    	bundle.putParcelable("pay_info", mPayInfo);
	    	intent.putExtras(bundle);
	    	mContext.startActivity(intent);
	    }
	    
	    /**
	     * Hands the URL to any installed app that can view it.
	     */
	    public static void goTopay(String url){
	    	 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	    	 mContext.startActivity(intent); 
	    }
	    /**
	     * Opens YmPaywebActivity with the URL and the type code as extras; the only caller here
	     * passes 10.
	     */
	    public static void turnToActivity(int what,String url) {
	    	Intent intent=new Intent();
	    	intent.putExtra("url",url);
		    intent.putExtra("type",what);
		    intent.setClass(mContext, YmPaywebActivity.class);
		    mContext.startActivity(intent);
		}
	    /**
	     * Builds a non-cancelable result dialog whose style is looked up by name in the app
	     * package. Pressing the button that reports "close" dismisses it and closes the flow
	     * through callBack.
	     */
	    public static void showResult(String msg) {
	        // The result dialog is only shown when it is first created
	        if (mQresultdialog == null) {
	        	mQresultdialog = new ResultDialog(mContext, mContext.getResources().getIdentifier("hfsdk_MyDialog", "style",
	        			mContext.getPackageName()), msg, new ResultDialog.ResultListener() {
	                @Override
	                public void onClick(String msg) {
	                    if (msg.equals("close")) {
	                        if (mQresultdialog != null) {
	                        	mQresultdialog.dismiss();
	                        }
	                        callBack("close");
	                    }
	                }
	            });
	            if (mQresultdialog != null) {
	            	mQresultdialog.setCancelable(false);
	            	mQresultdialog.show();
	            }
	        }
	    }
}
