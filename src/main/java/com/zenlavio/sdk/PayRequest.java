/*
 * Holds the details of one payment order in a single shared instance and sends them to the server
 * through one of three JzSDK calls. handleData must run first, since every request reads the
 * stored fields. Each reply is parsed and turned into a message for the handler given to
 * handleData. On success that message carries the parsed object; on error it carries the server's
 * message or the fixed network-failure text. The handler field is read when the reply arrives, so
 * a later handleData call redirects pending replies.
 */
package com.zenlavio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.MsmPay;
import com.zenlavio.model.PayConfig;

import org.json.JSONException;

public class PayRequest {
	private Handler handler;
	private Context context;
	private String appKey = "";
	private int appId;
	private String paytarget;
	private String serverId = "";
	private String billNo = "";
	private String amount = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String isTest = "";
	private String ver;
	private static PayRequest instance;
	private String rolename;
	private String level;
	private String roleid;
	private String onlyPay ="";
	private String cardType ="";
	private String pt ="";
	private String paychar;
	private String pw;

	private PayRequest() {
	}

	public static PayRequest get() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}

	/**
	 * Only copies the arguments into fields. tosid and parea are accepted but not stored, and
	 * agent is kept as ver.
	 */
	public void handleData(Context context, int appId, String appKey,
			String agent, String billNo, String uid, String amount,
			String paytarget, String paychar, String serverId, String tosid,
			String extraInfo, String subject, String istest, String rolename,
			String plev, String parea, String roleid, String pw, Handler handler) {
		this.context = context;
		this.appId = appId;
		this.ver = agent;
		this.appKey = appKey;
		this.paytarget = paytarget;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.paychar = paychar;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = istest;
		this.handler = handler;
		this.rolename = rolename;
		this.level = plev;
		this.roleid = roleid;
		this.pw =pw;
	}

	/**
	 * Queues the result on the given handler's thread, the same way PayDataRequest.sendData does.
	 */
	public static void sendData(int what, Object obj, Handler handler) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * Requests the pay configuration for the stored target. A positive PayConfig goes out as
	 * FLAG_INIT_SUCCESS. A negative one, a parse error, a null body or a failure goes out as
	 * FLAG_INIT_FAIL with text. The failure case appends its code, so code 500 gives the network
	 * text followed by 500.
	 */
	public void initRequest() {
		JzSDK.get().startGetPay(context, appId, appKey, ver, paytarget,
				new CallBackString() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							PayConfig configs = null;
							try {
								configs = (PayConfig) JSONParse
										.parseGetPay(response);
								if (configs.isResult()) {
									sendData(AppConfig.FLAG_INIT_SUCCESS, configs, handler);
								} else {
									sendData(AppConfig.FLAG_INIT_FAIL, "" + configs.getMsg(), handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendData(AppConfig.FLAG_INIT_FAIL, "网络连接失败，请检查您的网络连接", handler);
							}
						} else {
							sendData(AppConfig.FLAG_INIT_FAIL, "网络连接失败，请检查您的网络连接", handler);
						}

					}

					@Override
					public void onFailure(int number, String msg) {
						sendData(AppConfig.FLAG_INIT_FAIL, "网络连接失败，请检查您的网络连接" + number, handler);
					}
				});
	}
	/**
	 * Sends the order through startsmsPay. Success posts the MsmPay as MSM_PAY_SUCCESS. Every
	 * error posts FLAG_PAY_FAIL with the server message, the network text, or the network text
	 * plus the failure code.
	 */
	public void CentertoMSMPayRequest() {
		JzSDK.get().startsmsPay(context, appId, appKey, ver, uid, amount,
				paytarget, paychar,pw, billNo, extraInfo, subject, serverId, isTest,rolename,
				level, roleid, new CallBackString() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							MsmPay pay = null;
							try {
								pay = (MsmPay) JSONParse
										.parseCenteMsmPay(response);
								if (pay.isResult()) {
									sendData(AppConfig.MSM_PAY_SUCCESS,pay,handler);
								} else {
									sendData(AppConfig.FLAG_PAY_FAIL, pay.getMsg(), handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
							}
						} else {
							sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
						}

					}

					@Override
					public void onFailure(int number, String msg) {
						sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接" + number, handler);
					}
				});
	}

	/**
	 * Sends the order through startCenterToPay; the message code for the reply depends on the
	 * stored pay target.
	 */
	public void CenterToPayRequest() {
		JzSDK.get().startCenterToPay(context, appId, appKey, ver, uid, amount,
				paytarget, paychar,pw, billNo, extraInfo, subject, serverId,
				isTest, rolename, level, roleid, new CallBackString() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							// Targets "5" and "1" report a rejection as code 7, which
							// PayDataRequest handles in its case 7. Any other target reports
							// success as FLAG_PLATFORM_SUCCESS and rejection as FLAG_PAY_FAIL.
							if (paytarget.equals("5")|paytarget.equals("1")) {
								MsmPay pay = null;
								try {
									pay = (MsmPay) JSONParse.parseCenteMsmPay(response);
									if (pay.isResult()) {
										sendData(AppConfig.FLAG_PAY_SUCCESS, pay, handler);
									} else {
										// The payload type depends on openAntiAddiction: the
										// MsmPay when it is on, its message text when it is off.
										// PayDataRequest checks the same flag before casting, so
										// both sides must read it the same way.
										if(AppConfig.openAntiAddiction){
											sendData(7, pay, handler);
										}else{
											sendData(7, ""+pay.getMsg(), handler);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
								}
							}else{
								 MsmPay pay =null;
								try {
									pay = (MsmPay) JSONParse.parseCenteMsmPay(response);
									if (pay.isResult()) {
										sendData(AppConfig.FLAG_PLATFORM_SUCCESS, pay, handler);
									} else {
										sendData(AppConfig.FLAG_PAY_FAIL, ""+pay.getMsg(), handler);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
								}
							}
						} else {
							sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
						}
					}

					@Override
					public void onFailure(int number, String msg) {
						// Unlike the other two requests, this one does not add the failure code to
						// the text.
						sendData(AppConfig.FLAG_PAY_FAIL, "网络连接失败，请检查您的网络连接", handler);
					}
				});

	}
}
