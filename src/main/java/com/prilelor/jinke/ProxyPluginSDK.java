/*
 * Bridges the game-facing proxy framework to the YmApi channel SDK. A single shared instance holds
 * the host activity and the channel appId and appKey. initChannelSDK reads the appId and appKey
 * from PlatformConfig, and login and startPay later pass them to YmApi. Login has two stages: the
 * channel login returns uid, token, time and sessid, which loginVerifyToken posts to the framework
 * server, and only that server's success fills the PrileLorConfig user fields that pay checks. Pay
 * needs both the init flag and a stored uid and token, then fetches an order id before it opens
 * channel payment.
 */
package com.prilelor.jinke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.EventController;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.jinke.plugin.ProxyPayPlugin;
import com.zenlavio.common.ApiListenerInfo;
import com.zenlavio.common.ExitListener;
import com.zenlavio.common.InitListener;
import com.zenlavio.common.UserApiListenerInfo;
import com.zenlavio.common.YmApi;
import com.zenlavio.crash.CrashHandler;
import com.zenlavio.model.LoginMessageinfo;
import com.zenlavio.model.PaymentInfo;
import com.zenlavio.utils.PermissionsUtils;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {
    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static ProxyPluginSDK INSTANCE;
    private String TAG = "JinKe-9130";
    private int initNum;
    /**
     * Guards the null check and creation in getInstance, so concurrent first calls share one
     * instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set from JyslSDK in IninSDK and onCreate. Every YmApi call receives it, and most lifecycle
     * forwards are skipped while it is null.
     */
    private Activity mActivity;


    boolean isLandscape = false;
    /**
     * Filled by initChannelSDK and reused by login and startPay, so those calls depend on init
     * having run first.
     */
    int appId = 0;
    String appKey = null;

    private ProxyPluginSDK() {
    }

    /**
     * The lock is taken before the null check and released in finally, so an exception cannot
     * leave it held.
     */
    public static ProxyPluginSDK getInstance() {
        try {
            lock.lock();
            if (INSTANCE == null) {
                INSTANCE = new ProxyPluginSDK();
            }
            return INSTANCE;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Application attachBaseContext 时调用
     *
     * @param context
     */
    public void attachBaseContext(Context context) {

    }

    /**
     * Application onCreate后的一些初始化，如SDK和推送初始化
     *
     * @param context
     */
    public void applicationOnCreate(Context context) {
        // Installs the channel library's crash handler with the application context.
        CrashHandler.getInstance().init(context);
    }

    /**
     * 开放平台推送初始化
     */
    public void initPushSDK(Context context) {

    }

    /**
     * 渠道方推送初始化
     */
    private void initQkNotifiers() {


    }


    /**
     * sdk初始化
     */
    public void IninSDK () {
        // Captures the host activity before framework init starts; the channel calls that follow
        // use this field.
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();

    }

    /**
     * 渠道SDK初始化
     */
    public void initChannelSDK () {


        // A missing appId falls back to "0", giving 0. A non-numeric value makes parseInt throw
        // NumberFormatException, and channel init does not run.
        appId = Integer.parseInt(PlatformConfig.getInstance().getData("appId", "0"));
        appKey = PlatformConfig.getInstance().getData("appKey", "");

        DcLogUtil.d(TAG, "channel init, appId: " + appId);
        // fail clears the init flag and reports code 2, while Success sets it and reports code 1.
        // Both send the same game_id, partner_id, channel_id and game_pkg payload.
        YmApi.initInterface(
                mActivity,appId , appKey, new InitListener() {

                    @Override
                    public void fail(String msg) {
                        DcLogUtil.d(TAG, "channel init fail: " + msg);
                        // Records the failure as an event keyed by the device GUID before the game
                        // is told.
                        EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "fail");
                        // With the flag cleared, the next pay call reruns initChannelSDK instead
                        // of paying.
                        PrileLorConfig.getInstance().setIsInit(false);
                        JSONObject initFailInfo = new JSONObject();
                        try {
                            initFailInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                            initFailInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                            initFailInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                            initFailInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                            // A JSONException from put skips this callback, and the exception is
                            // only printed.
                            JyslSDK.getInstance().getResultCallback().onResult(2, initFailInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void Success(String msg) {
                        DcLogUtil.d(TAG, "初始化成功");
                        // This flag is what lets pay get past its init check.
                        PrileLorConfig.getInstance().setIsInit(true);
                        JSONObject initInfo = new JSONObject();
                        try {
                            initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                            initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                            initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                            JyslSDK.getInstance().getResultCallback().onResult(1, initInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Handles logout or account switches that start on the channel side, including those
        // triggered by logout().
        YmApi.setUserListener(new UserApiListenerInfo() {

            @Override
            public void onLogout(Object obj) {
                super.onLogout(obj);
                DcLogUtil.d("切换账号");
                // Reports code 7 to the game and clears the login flag. pay checks sUid and
                // sToken, not this flag.
                JyslSDK.getInstance().getResultCallback().onResult(7, null);
                PrileLorConfig.getInstance().setIsLogin(false);
                // Game_Type defaults to h5 when absent; for h5 the channel login restarts at once,
                // and other types leave re-login to the game.
                if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                    login();
                }
            }
        });
    }

    /**
     * 账号登录，成功后向服务端校验token
     */
    public void login() {
        DcLogUtil.d(TAG, "开始登录");
        // Passes the appId and appKey set by initChannelSDK; before that runs they are 0 and null.
        YmApi.login(mActivity, appId, appKey, new ApiListenerInfo() {

            @Override
            public void onSuccess(Object obj) {

                // A null result is ignored, so no verification happens and nothing reaches the
                // game.
                if (obj != null) {
                    LoginMessageinfo info = (LoginMessageinfo) obj;

                    String result = info.getResult();
                    String msg = info.getMsg();
                    String gameToken = info.getGametoken();
                    String time = info.getTime();
                    String uid = info.getUid();
                    String sessid = info.getSessid();

                    DcLogUtil.i(TAG,
                            "登录结果:" + result + "|msg" + msg + "|time"
                                    + time + "|uid" + uid);
                    // TreeMap orders the request keys as sessid, time, token, uid.
                    SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                    sdkParam.put("uid", uid);
                    sdkParam.put("token", gameToken);
                    sdkParam.put("time", time);
                    sdkParam.put("sessid", sessid);
                    loginVerifyToken(sdkParam);
                }

            }

            @Override
            public void onAntiAddiction() {
                // When the channel signals anti-addiction, the birthday prompt is requested from
                // YmApi.
                YmApi.getBirthday();
            }

        });
    }

    /**
     * 登出，切换账号
     */
    public void logout() {
        DcLogUtil.d("开始退出");
        DcLogUtil.e(TAG, "logout start");
        // Logout is handled as an account switch; the onLogout listener set in initChannelSDK
        // resets state and may log in again.
        YmApi.switchAccount();
    }

    /**
     * 创建支付订单并拉起渠道支付
     *
     * @param param 支付参数
     */
    public void pay(final DcPayParam param) {
        // Without channel init, pay starts init and returns. This payment request is dropped, so
        // the game must call pay again once init succeeds.
        if (!PrileLorConfig.getInstance().isInit()) {
            initChannelSDK();
            return;
        }
        // Needs a verified login, meaning a uid and a non-empty token stored by loginVerifyToken.
        // Otherwise login starts and this request is dropped.
        if (PrileLorConfig.sUid != null && !TextUtils.isEmpty(PrileLorConfig.sToken)) {
            ProxyPayPlugin.payOrderId(PrileLorConfig.sUid, param, new PartnerController.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // A response without orderId yields an empty string as the order id.
                    param.setOrderID(data.optString("orderId"));
                    // payType defaults to 1. Both 1 and any unlisted value open channel payment,
                    // while 2 and 3 do nothing here; for example {orderId:"A1"} with no payType
                    // reaches startPay with order A1.
                    final int payType = data.optInt("payType", 1);
                    DcLogUtil.d("payType = " + payType);
                    switch (payType) {
                        case 2:
                        case 3:
                            break;
                        case 1:
                        default:
                            startPay(param);
                            break;
                    }

                }

                @Override
                public void onFaile(String message) {

                }
            });
        } else {
            login();
        }

    }

    private void startPay(DcPayParam param) {

        PaymentInfo payinfo = new PaymentInfo();
        payinfo.setAppid(appId);
        payinfo.setAppKey(appKey);
        payinfo.setAgent("");
        // If getPrice returns a fractional type, the cast truncates toward zero, so 6.9 is sent as
        // "6".
        int amount = (int) param.getPrice();
        payinfo.setAmount(String.valueOf(amount));
        // The framework order id is sent both as bill number and as extra info.
        payinfo.setBillno(param.getOrderID());
        payinfo.setExtrainfo(param.getOrderID());
        payinfo.setSubject(param.getProductDesc());
        payinfo.setIstest("");
        payinfo.setRoleid(param.getRoleId());
        payinfo.setRolename(param.getRoleName());
        payinfo.setRolelevel(String.valueOf(param.getRoleLevel()));
        payinfo.setServerid(param.getServerId());


        // The callback only logs that the payment screen closed; no payment result goes to the
        // game from here.
        YmApi.payment(mActivity, payinfo, new ApiListenerInfo() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    DcLogUtil.i(TAG, "充值界面关闭" + obj.toString());
                }
            }
        });
    }

    /**
     * 开始检查更新时调用
     */
    public void CheckUpdateStart() {

    }

    /**
     * 结束检查更新后调用
     */
    public void CheckUpdateFinish() {

    }

    /**
     * 点击启动按钮后调用
     */
    public void ClickEnterGameButton() {

    }

    /**
     * 选择(创建角色,登录)区服进入游戏后调用
     */
    public void arriveRole() {

    }

    /**
     * 每次登陆游戏时候调用
     */
    public void enterGame() {
        // Sends the role info stored for entering a server, using event type enterServer.
        submitUserInfo(PrileLorConfig.onEnterRoleInfo, "enterServer");
    }

    /**
     * 玩家创建角色后调用
     */
    public void createRole() {
        submitUserInfo(PrileLorConfig.onCreateRoleInfo, "createRole");
    }

    /**
     * 升级之后调用
     */
    public void roleUpLevel() {
        submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, "levelUp");
    }

    /**
     * 提交用户角色信息给渠道
     *
     * @param dcRoleParam
     */
    private void submitUserInfo(DcRoleParam dcRoleParam, String type) {
        // Role level is sent as text, and the two "0" arguments and the null are fixed. A null
        // dcRoleParam throws NullPointerException.
        YmApi.setExtData(mActivity, type, dcRoleParam.getRoleId(),
                dcRoleParam.getRoleName(), String.valueOf(dcRoleParam.getRoleLevel()),
                dcRoleParam.getServerId(), dcRoleParam.getServerName(),
                "0", "0", null, dcRoleParam.getRoleCreateTime(), dcRoleParam.getRoleLevelTime());
    }


    /**
     * 防沉迷
     */
    public void openIdCheck() {


    }

    /**
     * Passes activity results to the channel SDK, but only once an activity has been captured.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null) {
            YmApi.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other forwards, this passes mActivity even when it is null.
        PermissionsUtils.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }


    public void onCreate(Bundle savedInstanceState) {
        // Refreshes the activity reference, so later calls use the activity that is being created.
        mActivity = JyslSDK.getInstance().getActivity();
        if (mActivity != null) {
            YmApi.onCreate(mActivity);
        }
    }

    public void onStart() {

    }

    public void onPause() {
        if (mActivity != null) {
            YmApi.onPause(mActivity);
        }
    }

    public void onResume() {
        if (mActivity != null) {
            YmApi.onResume(mActivity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivity != null) {
            // Only the intent is forwarded; the activity check just requires that init has
            // captured one.
            YmApi.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (mActivity != null) {
            YmApi.onStop(mActivity);
        }
    }

    public void onDestroy() {
        if (mActivity != null) {
            YmApi.onDestroy(mActivity);
        }

    }

    public void onRestart() {


        if (mActivity != null) {
            YmApi.onRestart(mActivity);
        }
    }

    public boolean onBackPressed() {
        // The back press is always consumed by returning true. The channel exit dialog decides,
        // and only ExitSuccess ends the process through System.exit(0).
        YmApi.exit(mActivity, new ExitListener() {

            @Override
            public void fail(String message) {
                DcLogUtil.e(TAG, "exit failed.");
            }

            @Override
            public void ExitSuccess(String message) {
                DcLogUtil.d(TAG, "exit success.");
                System.exit(0);
            }
        });
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 显示浮标，本渠道无需实现
     */
    public void showFloat() {

    }

    /**
     * 隐藏浮标，本渠道无需实现
     */
    public void closeFloat() {

    }

    /**
     * 显示登录后的属于渠道的提示，本渠道无需实现
     *
     * @param isShowTips 是否显示提示
     */
    public void showTips(boolean isShowTips) {

    }

    /**
     * 显示跑马灯view
     */
    public void showMarqueeView(JSONObject marqueeViewInfo) {

    }

    private void loginVerifyToken(SortedMap<String, String> params) {
        // Posts the sorted channel login parameters to the framework auth endpoint for
        // verification.
        DcHttp
                .url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess");
                        // Login state is written on the UI thread using JyslSDK's activity, not
                        // mActivity.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The full response goes to the public plugin first. A missing
                                    // user_id throws before any field is set, and a missing token
                                    // leaves the three id fields set but sToken and the login flag
                                    // unchanged.
                                    DcPublicPlugin.getInstance().loginSuccessData(data);
                                    // The one user_id value fills uid, account and new uid alike.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    // optString turns a missing username into an empty string
                                    // instead of throwing.
                                    PrileLorConfig.sUserName = data.optString("username");
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }

                    @Override
                    public void onSuccess(JSONArray data) {

                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // The server message is logged only when the response carries msg;
                        // otherwise an empty string is logged.
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (data != null && data.has("msg") ? data.optString("msg") : ""));
                        // For h5 games a failed verification restarts the channel login, matching
                        // the onLogout behavior.
                        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        // Server messages are shown to the player as a toast on the host activity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
