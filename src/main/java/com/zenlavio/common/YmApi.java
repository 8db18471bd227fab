/*
 * Static facade that a game calls for SDK startup, login, role reporting, payment, lifecycle hooks
 * and exit. The startup entry point can hold the work back behind a privacy-agreement dialog. It
 * then starts the analytics SDK and InitData. Login checks AppConfig.IS_INIT_SUCCESS first, so
 * initialization has to come first. Results from login, logout, payment, exit and real-name checks
 * arrive as messages on the shared static handler, which forwards them to the stored listeners.
 * When AppConfig.billno is set, payment, setExtData and onResume each start a server re-query of
 * that order.
 */
package com.zenlavio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.LoginMessageinfo;
import com.zenlavio.model.PayResult;
import com.zenlavio.model.PaymentInfo;
import com.zenlavio.model.RealNameBean;
import com.zenlavio.model.Shareinfo;
import com.zenlavio.push.PushService;
import com.zenlavio.report.ChannelReportProxy;
import com.zenlavio.sdk.InitData;
import com.zenlavio.sdk.JzSDK;
import com.zenlavio.sdk.Loginout;
import com.zenlavio.sdk.PayDataRequest;
import com.zenlavio.utils.AntiAddictHelper;
import com.zenlavio.utils.AppManager;
import com.zenlavio.utils.AutoLoginDialogHelper;
import com.zenlavio.utils.FloatManager;
import com.zenlavio.utils.Logger;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.utils.Utils;
import com.zenlavio.view.HfNormalDialog;
import com.zenlavio.view.HfToast;

import java.util.Map;
import java.util.Timer;

import org.json.JSONException;

public class YmApi {

    /**
     * Set only by initInterface. Later code uses this context, not the Activity passed to it, for
     * logout reports, payment re-queries and the welcome dialog.
     */
    private static Context mContext;
    private static Bitmap bitmap;
    private static Map<String, Object> map;
    public static Shareinfo shareinfo;
    public static UserApiListenerInfo userlistenerinfo;
    public static ApiListenerInfo apiListenerInfo;
    private static boolean WXSceneTimeline;
    /**
     * Holds the latest exit dialog so its own click listener can dismiss it. Each call to exit
     * replaces it.
     */
    private static HfNormalDialog hfNormalDialog;
    /**
     * Incremented only by responses to "onResume" re-queries. The runnable stops rescheduling once
     * it reaches 3.
     */
    public static int checkPay_num;//支付补单查询次数
    /**
     * Incremented only by responses to "setExtData" re-queries. setExtData schedules checks only
     * while it is below 4.
     */
    public static int RoleinfocheckPay_num;//支付补单查询次数
    public static Timer timer;
    /**
     * Set to true by the runnable while its re-query chain runs. onResume posts a new chain only
     * while this is false.
     */
    public static boolean ischeckPay;
    /**
     * Delay before the next setExtData re-query. It grows by 10 seconds per scheduled check: 10s,
     * then 20s, then 30s.
     */
    public static long RoleinfocheckPay_time = 10000;// 支付补单查询时间
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * loads YmApi.
     */
    private static Handler checkPayHandler = new Handler();//补单
    private static OneKeyLoginHelper loginHelper;

    /**
     * When the privacy dialog is enabled and not yet accepted, both the analytics start and init
     * wait until onAgree. Otherwise they run at once. If the user never agrees, init never runs.
     */
    public static void initInterface(final Context context, final int appid, final String appkey, final InitListener listener) {
        Logger.d("hf_check", "initInterface");
        mContext = context;
        if (AppConfig.SHOW_PRIVACY && !AgreementHelp.getInstance().getAgreementStatus(context)) {
            AgreementHelp.getInstance().loginAgreementDialog(context, new AgreementHelp.AgreementCallback() {
                @Override
                public void onAgree() {
                    //初始化上报
                    reportInit(context);
                    init(context, appid, appkey, listener);
                }
            });
        } else {
            //初始化上报
            reportInit(context);
            init(context, appid, appkey, listener);
        }
    }

    /**
     * InitData does the real initialization with the channel agent and reports to the listener.
     * The app id and key are stored in AppConfig first because later requests read them from
     * there.
     */
    public static void init(Context context, int appid, String appkey, InitListener listener) {
        AppConfig.isOfficial = Utils.getIsOfficial(context);
        try {
            AppConfig.appId = appid;
            AppConfig.appKey = appkey;
            new InitData(context, Utils.getAgent(context), true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "POOLSDK_CHANNEL_ID" meta-data value twice, once for the log and once for the
     * return.
     */
    public static int getGcid(Activity activity) {
        Logger.d("hf_check", "gcid------------" + Utils.getMetaGcidValueint(activity, "POOLSDK_CHANNEL_ID"));
        return Utils.getMetaGcidValueint(activity, "POOLSDK_CHANNEL_ID");
    }

    /**
     * Stores the listener before any dialog appears, because the handler's FLAG_SUCCESS case calls
     * YmApi.apiListenerInfo after login completes.
     */
    public static void login(final Activity context,
                             final int appid,
                             final String appkey,
                             ApiListenerInfo apiListenerInfo) {
        Logger.d("hf_check", "login");
        if (!AppConfig.IS_INIT_SUCCESS) {
            Toast.makeText(context, "请先完成初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        YmApi.apiListenerInfo = apiListenerInfo;
        if (AppConfig.SHOW_PRIVACY && !AgreementHelp.getInstance().getAgreementStatus(context)) {
            AgreementHelp.getInstance().loginAgreementDialog(context, new AgreementHelp.AgreementCallback() {
                @Override
                public void onAgree() {
                    oneKeyLoginCheck(context, appid, appkey);
                }
            });
        } else {
            oneKeyLoginCheck(context, appid, appkey);
        }
    }

    /**
     * Falls back to normalLogin in three cases: one-key login is not needed, its library is
     * missing, or its init fails. On success the token s is registered with the shared handler, so
     * the login result comes back as a handler message. showDialog is called right after init is
     * requested, before either callback has fired.
     */
    private static void oneKeyLoginCheck(Activity context,
                                         int appid,
                                         String appkey) {
        loginHelper = new OneKeyLoginHelper(context);
        boolean needOneKey = loginHelper.isNeedOneKey();//判断是否需要一键登录
        if (needOneKey) {//需要
            boolean hasOneKenLibrary = loginHelper.hasOneKenLibrary();//判断是否集成相应包
            if (hasOneKenLibrary) {
                loginHelper.init(context, new InitListener() {
                    @Override
                    public void Success(String s) {//初始化成功
                        SdkManager.getInstance().register(mContext, handler, "", "", "",
                                "", s);
                    }

                    @Override
                    public void fail(String s) {
                        normalLogin(context, appid, appkey);
                    }
                });
                loginHelper.showDialog();
            } else {//没有集成
                normalLogin(context, appid, appkey);
            }
        } else {//不需要一键登录 普通登录
            normalLogin(context, appid, appkey);
        }
    }


    /**
     * Opens the login activity after a 500 ms delay on the calling thread's looper. Exceptions
     * from startActivity are swallowed.
     */
    private static void normalLogin(Activity context, int appid, String appkey) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig.appId = appid;
                    AppConfig.appKey = appkey;
                    Intent intent = new Intent(context, YmLoginActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }, 500);
    }

    /**
     * Runs the server report first, then caches the role fields, then schedules a payment
     * re-query. While RoleinfocheckPay_num is 0–3, each call with a pending bill schedules one
     * check. Once four responses have been counted, the next call only resets the delay to 10s.
     */
    public static void setExtData(Context context,
                                  String scene,
                                  String roleId,
                                  String roleName,
                                  String roleLevel,
                                  String serverId,
                                  String serverName,
                                  String coinBalance,
                                  String field_7,
                                  String guild,
                                  String createTime,
                                  String upgradeTime) {

        reportRoleinfo(context,
                scene,
                roleId,
                roleName,
                roleLevel,
                serverId,
                serverName,
                coinBalance,
                field_7,
                guild,
                createTime,
                upgradeTime);

        Logger.d("hf_check", "额外信息场景" + scene
                + "角色id" + roleId
                + "角色名" + roleName
                + "角色等级" + roleLevel
                + "服务器id" + serverId
                + "服务器名" + serverName
                + "游戏币余额" + coinBalance
                + "帮派" + guild
                + "创建时间" + createTime
                + "升级时间" + upgradeTime);

        // Only these four fields are kept locally. The others go only to the server report in
        // reportRoleinfo.
        AppConfig.gameRoleMap.put("roleId", roleId);
        AppConfig.gameRoleMap.put("serverId", serverId);
        AppConfig.gameRoleMap.put("roleName", roleName);
        AppConfig.gameRoleMap.put("roleLevel", roleLevel);

        //补单机制
        if (!TextUtils.isEmpty(AppConfig.billno)) {//参数不为空才启动补单机制
            if (RoleinfocheckPay_num < 4) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPay("setExtData");
                    }
                }, RoleinfocheckPay_time);
                RoleinfocheckPay_time = RoleinfocheckPay_time + 10000;//自增补单时间
            } else {
                RoleinfocheckPay_time = 10000;// 重置补单时间
            }
        }
    }

    /**
     * Re-queries any earlier pending bill before the new order. The app id and key from
     * paymentinfo overwrite the global ones that later requests use.
     */
    public static void payment(Activity activity, PaymentInfo paymentinfo, ApiListenerInfo apiListenerInfo) {
        Logger.d("hf_check", "payment");
        //补单机制
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            //启动支付补单查询
            checkPay("payment");
        }
        try {
            AppConfig.appId = paymentinfo.getAppid();
            AppConfig.appKey = paymentinfo.getAppKey();
            paymentinfo.setAgent(Utils.getAgent(activity));
            YmApi.apiListenerInfo = apiListenerInfo;
            PayDataRequest.getInstatnce(activity, paymentinfo, apiListenerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化上报
     */
    private static void reportInit(Context context) {
        // The numeric "apiid" meta-data is turned into a string by concatenation, because
        // InitConfig takes the app id as text. The channel is the same agent that is sent with the
        // SDK's own requests.
        String apiId = "" + Utils.getMetaValueint(context, "apiid");
        String appName = Utils.getMetaValue(context, "appname");
        InitConfig initConfig = new InitConfig(apiId, Utils.getAgent(context));
        initConfig.setUriConfig(0);
        initConfig.setImeiEnable(false);
        // 初始化SDK前开启页面埋点自动采集功能
        initConfig.setAutoTrackEnabled(true);
        // 【可选】开启/关闭自动采集game_started事件
        initConfig.setEnablePlay(true);
        // 【可选】开启Debug模式
        initConfig.setLogEnable(Logger.DEBUG);
        // Only the tag and the fixed text "tt_log" are logged. The analytics library's message is
        // dropped.
        initConfig.setLogger((tag, msg) -> {
            Logger.d(tag, "tt_log");
        });
        // 【可选】调试时关闭加密
        AppLog.setEncryptAndCompress(!Logger.DEBUG);
        // 【必填】初始化SDK
        AppLog.init(context, initConfig);
        Logger.d(" ------jrtt---- initReport ------- appId: " + apiId + ", appName: " + appName + ", channel: " + Utils.getAgent(context));
    }

    /**
     * onCreate and onDestroy keep AppManager's list of activities in step with the game's
     * lifecycle.
     */
    public static void onCreate(Activity activity) {
        Logger.d("hf_check", "onCreate");
        AppManager.getAppManager().addActivity(activity);
    }

    /**
     * Sends the logout-type report "2" with the context from initInterface whenever the game's
     * activity stops.
     */
    public static void onStop(Activity activity) {
        Loginout.reportUserLoginOut(mContext, "2");
        Logger.d("hf_check", "onStop");
    }

    public static void onDestroy(Activity activity) {
        Logger.d("hf_check", "onDestroy");
        AppManager.getAppManager().finishActivity(activity);
    }

    /**
     * The push service starts only once per showfloat flag, because the flag is cleared right
     * after. The floating button shown here is hidden again in onPause.
     */
    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
        Logger.d("hf_check", "onResume");
        if (AppConfig.showfloat) {
            activity.startService(new Intent(activity, PushService.class));
            AppConfig.showfloat = false;
        }
        if (AppConfig.isShow) {
            FloatManager.showFloat();
        }
        //补单机制 启动补单查询机制
        if (!ischeckPay && !TextUtils.isEmpty(AppConfig.billno)) {
            // The first re-query runs 10 seconds after resume. Later ones come from the runnable
            // itself.
            checkPayHandler.postDelayed(runnable, 10 * 1000);
        }
    }

    /**
     * Repeats every 3 minutes while fewer than 3 responses have been counted. A failed request is
     * not counted, so it does not use up an attempt. When the limit is reached it clears
     * ischeckPay, which lets a later onResume post again.
     */
    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (checkPay_num < 3) {
                ischeckPay = true;
                checkPay("onResume");
                //延迟3分钟去查询
                checkPayHandler.postDelayed(this, 3 * 60 * 1000);
            } else {
                ischeckPay = false;
            }
        }
    };

    /**
     * The cancel button treats the user as someone else and starts a switch of account. In every
     * case the dialog is hidden after 3 seconds through the shared handler.
     */
    private static void showAutoLogin(String user_name) {
        AutoLoginDialogHelper.getInstance().showDialog(mContext, user_name, true, new AutoLoginDialogHelper.ClickListener() {
            @Override
            public void onCancelClick() {
                AutoLoginDialogHelper.getInstance().hideDialog();
                //不是自己,切换用户
                YmApi.switchAccount();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoLoginDialogHelper.getInstance().hideDialog();
            }
        }, 3 * 1000);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
        Logger.d("hf_check", "onPause");
        FloatManager.hideFloat();
    }

    /**
     * onRestart, onNewIntent and onActivityResult only log. They do no SDK work.
     */
    public static void onRestart(Activity activity) {
        Logger.d("hf_check", "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        Logger.d("hf_check", "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Logger.d("hf_check", "onActivityResult");
    }


    /**
     * switchAccount does nothing until this listener is set.
     */
    public static void setUserListener(UserApiListenerInfo userApiListenerInfo) {
        userlistenerinfo = userApiListenerInfo;
    }

    /**
     * Queues message 26 with "logout" for the handler, which calls onLogout and clears the cache.
     * When this runs on the handler's thread, the anti-addiction timer stops and the float is
     * hidden before onLogout runs.
     */
    public static void switchAccount() {
        Logger.d("hf_check", "触发切换帐号");
        if (userlistenerinfo == null) {
            return;
        }
        AppConfig.ISACCOUNT = false;
        Message msg = handler.obtainMessage();
        msg.obj = "logout";
        msg.what = 26;
        handler.sendMessage(msg);
        if (mAntiAddictHelper != null) {
            mAntiAddictHelper.stopTask();
            mAntiAddictHelper.dismissDialog();
        }
        AppConfig.isShow = false;
        FloatManager.hideFloat();
    }

    /**
     * Every SDK result comes through here, keyed by msg.what. Any exception in a case, such as a
     * listener that was never set, is caught and logged only as a generic line.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // With anti-addiction off, the welcome dialog shows at once. With it on, the
                    // welcome shows only through handleRealNameInfo, and only for a user already
                    // verified. The game receives the LoginMessageinfo before the login report "1"
                    // is sent.
                    case AppConfig.FLAG_SUCCESS://登录
                        LoginMessageinfo info = (LoginMessageinfo) msg.obj;
                        if (!AppConfig.openAntiAddiction) {
                            String user_name = info.getUserName();
                            showAutoLogin(user_name);
                        } else {
                            //处理实名信息
                            if (AppConfig.isRealName) {
                                handleRealNameInfo(String.valueOf(AppConfig.currUser.getAgeType()), AppConfig.currUser.getBirthday());
                            }
                        }
                        //返回用户信息 sdk自己定义的返回类
                        YmApi.apiListenerInfo.onSuccess(msg.obj);
                        //成功上报
                        Loginout.reportUserLoginOut(mContext, "1");
                        break;

                    // If onLogout throws, the cache clear, timer stop and report are all skipped.
                    case 26://切换登录账号
                        try {
                            userlistenerinfo.onLogout(msg.obj);
                            AppConfig.clearCache();
                            if (mAntiAddictHelper != null) {
                                mAntiAddictHelper.stopTask();
                            }
                            Loginout.reportUserLoginOut(mContext, "2");
                        } catch (Exception e) {
                        }
                        break;

                    case 2://支付成功
                        try {
                            YmApi.apiListenerInfo.onSuccess(msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    // FLAG_FAIL and LOGINOUT_SUCCESS both end with the listener from exit(). Only
                    // LOGINOUT_SUCCESS stops the anti-addiction timer first.
                    case AppConfig.FLAG_FAIL://退接口给游戏返回数据
                        mExitListener.ExitSuccess("exit");
                        break;
                    case AppConfig.LOGINOUT_SUCCESS://停止防沉迷计时后退出
                        if (mAntiAddictHelper != null) {
                            mAntiAddictHelper.stopTask();
                        }
                        mExitListener.ExitSuccess("exit");
                        break;
                    // The game always gets onAntiAddiction. The timer is set up only when
                    // anti-addiction is enabled.
                    case AppConfig.FLAG_ANTIADDICT_SUCCESS://实名认证成功
                        HfToast.showText(mContext, "实名认证成功");
                        RealNameBean realNameBean = (RealNameBean) msg.obj;
                        if (AppConfig.openAntiAddiction) {
                            handleRealNameInfo(realNameBean.getAgeType(), realNameBean.getBirthday());
                        }
                        apiListenerInfo.onAntiAddiction();
                        break;

                }
            } catch (Exception e) {
                Log.d("TAG", "handleMessage: ");
            }
        }
    };

    /**
     * At most one helper runs at a time. handleRealNameInfo stops the old one before creating a
     * replacement.
     */
    private static AntiAddictHelper mAntiAddictHelper;

    /**
     * ageType "0" stops the anti-addiction timer. Any other value, including null, stops the
     * earlier helper and starts a new one.
     */
    private static void handleRealNameInfo(String ageType, String birthday) {
        AppConfig.BIRTHDAY = birthday;
        AppConfig.isRealName = true;
        // A value that is not numeric, null included, makes parseInt throw. AppConfig.ageType then
        // keeps its previous value.
        try { AppConfig.ageType = Integer.parseInt(ageType); } catch (NumberFormatException ignored) { }
        if ("0".equals(ageType)) {
            if (mAntiAddictHelper != null) {
                mAntiAddictHelper.stopTask();
                mAntiAddictHelper.dismissDialog();
            }
        } else {
            //开启定时器
            if (AppConfig.openAntiAddiction) {
                if (mAntiAddictHelper != null) {
                    mAntiAddictHelper.stopTask();
                }
                mAntiAddictHelper = new AntiAddictHelper(mContext);
                mAntiAddictHelper.startTask();
            }
        }
        // Shows the welcome for the name stored under "user" in the login map.
        showAutoLogin(AppConfig.loginMap.get("user"));
    }


    /**
     * Set by exit and used by the handler's exit cases.
     */
    private static ExitListener mExitListener;

    /**
     * The dialog style and button ids are looked up by resource name at click time. The exit
     * button hands the shared handler to Loginout.ExitLoginout. Cancel reports "fail" to the
     * listener and closes the dialog.
     */
    public static void exit(final Activity activity, final ExitListener exitlistener) {
        Logger.d("hf_check", "---exit--");
        mExitListener = exitlistener;
        hfNormalDialog = new HfNormalDialog(activity, AppConfig.resourceId(activity, "hfsdk_MyDialog", "style"), new HfNormalDialog.Exitdialoglistener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(activity, "dialog_exit", "id")) {
                    //退出游戏
                    Loginout.ExitLoginout(activity, handler);
                    hfNormalDialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(activity, "dialog_cancel", "id")) {
                    exitlistener.fail("fail");
                    hfNormalDialog.dismiss();
                }
            }
        });
        hfNormalDialog.show();
    }

    /**
     * 用户角色相关信息
     *
     * @param scene
     * @param roleid
     * @param rolename
     * @param rolelevel
     * @param serverid
     * @param servername
     * @param moneynum
     */
    private static void reportRoleinfo(Context context, final String scene, String roleid, String rolename,
                                    String rolelevel, String serverid, String servername, String moneynum,
                                    String field_7, String guild, String createTime, String upgradeTime) {
        // The scene name is mapped to the server's scene id before sending. The uid, app id and
        // app key come from AppConfig, not from the arguments. Both callback outcomes and any
        // exception are ignored, so a failed report is invisible to the caller.
        String sceneId = StringUtil.changeSceneId(scene);
        try {
            String agent = Utils.getAgent(context);
            Utils.getSeferencegame(context);
            JzSDK.get().startRoleinfo(context, sceneId, AppConfig.appId, AppConfig.appKey, agent,
                    AppConfig.uid, serverid, servername, roleid, rolename, rolelevel, createTime, upgradeTime, new CallBackString() {

                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onFailure(int errcode, String errmsg) {
                        }
                    });

        } catch (Exception e) {

        }
    }


    /**
     * 充值补单查询
     */
    private static void checkPay(final String fromtype) {

        // Does nothing when no bill is pending. Each non-null response is counted against the
        // counter of its source. "payment" calls are not counted, so they are never limited.
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            JzSDK.get().checkPay(mContext, AppConfig.appId, AppConfig.appKey, Utils.getAgent(mContext), AppConfig.billno, new CallBackString() {
                @Override
                public void onResponse(String response) {

                    if (response != null) {

                        if (fromtype.equals("onResume")) {
                            checkPay_num++;
                        }
                        if (fromtype.equals("setExtData")) {
                            RoleinfocheckPay_num++;
                        }

                        try {
                            final PayResult result = (PayResult) JSONParse.parsePayResult(response);
                            // A successful order becomes one purchase event. An Alipay or WeChat
                            // label is chosen by substring of pay_classic, and it stays empty for
                            // other channels. The stored bill data is then cleaned.
                            if (result.getResult()) {
                                String payType = "";
                                if (result.getPay_classic().contains("alipay")) {
                                    payType = "支付宝支付";
                                } else if (result.getPay_classic().contains("wechat")) {
                                    payType = "微信支付";
                                }
                                // The event takes whole yuan, so an amount such as "6.5" is rounded.
                                int amount = (int) Math.round(Double.parseDouble(result.getAmount()));
                                // For example, "6.5" becomes 7 and "6.49" becomes 6. The quantity
                                // is 1 and the currency is "RMB".
                                GameReportHelper.onEventPurchase(result.getSubject(), result.getSubject(), Utils.subZeroAndDot(result.getAmount()) + "", 1, payType, "RMB", true, amount);
                                Utils.cleanCheckPayData(AppConfig.billno);
                                Log.i("kk", "-----ya--shangbao---------" + result.getSubject() + "---------" + Utils.subZeroAndDot(result.getAmount()) + "----------" + payType + "---------" + amount);
                            }
                        } catch (JSONException e) {
                            // Only JSON errors are caught here. The counters were already
                            // incremented before parsing.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                }
            });
        }
    }


    /**
     * Returns the birthday stored by the last handleRealNameInfo call, or whatever AppConfig holds
     * before that.
     */
    public static String getBirthday() {
        return AppConfig.BIRTHDAY;
    }

    /**
     * 广告点击上报
     */
    public static void adClick(String adId, String creativeId) {
        // adClick and adShow pass the ids straight to the ChannelReportProxy singleton.
        ChannelReportProxy.getInstance().reportAdClick(adId, creativeId);
    }

    /**
     * 广告播放上报
     */
    public static void adShow(String adId, String creativeId, String creativeMediaType) {
        ChannelReportProxy.getInstance().reportAdShow(adId, creativeId, creativeMediaType);
    }

}
