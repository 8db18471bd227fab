package com.zenlavio.sdk;

import android.content.Context;
import android.util.Log;

import com.zenlavio.config.AppConfig;
import com.zenlavio.config.WebApi;
import com.zenlavio.http.CallBackString;
import com.zenlavio.utils.DeviceInfo;
import com.zenlavio.utils.InspectSimulator;
import com.zenlavio.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide single instance. Every request method shares the deviceInfo and serverName fields
 * held here, so state set by one call shows up in later requests.
 */
public class JzSDK {
    private static JzSDK instance;//单例对象
    public static String LOGTAG = "SDK";

    private static int DEVICE = 1;
    DeviceInfo deviceInfo;//设备
    /**
     * Empty until startRoleinfo runs; both payment methods send whatever value was stored last, or
     * "" if no role info was reported yet.
     */
    private String serverName = "";

    private JzSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static JzSDK get() {
        if (instance == null) {
            instance = new JzSDK();
        }

        return instance;
    }

    /**
     * Sends the fullest device profile of all calls; unlike the later requests it carries no
     * sessid or token.
     */
    public void startInit(Context c, int appid, String appkey, String ver, CallBackString call) {
        // Built from the first Context passed to any request method and kept for the life of the
        // instance; later calls reuse it even when they pass a different Context.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        // Values wrapped in "" + turn a null into the text "null". oaid and packagename are put as
        // returned, so a null stays null in the map; idfa and idfv are always empty here.
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", "" + appid);
        param.put("ver", "" + ver);
        param.put("device", "" + DEVICE);
        param.put("udid", "" + deviceInfo.getUuid());
        param.put("imei", "" + deviceInfo.getImei());
        param.put("screen", "" + deviceInfo.getDeviceScreen());
        param.put("serial", "" + deviceInfo.getSerialId());
        param.put("mobile", "" + deviceInfo.getNativePhoneNumber());
        param.put("systeminfo", "" + deviceInfo.getSystemInfo());
        // Milliseconds since the epoch, so two requests started in the same millisecond carry the
        // same requestid.
        param.put("requestid", "" + System.currentTimeMillis());
        param.put("sysversion", "" + deviceInfo.getSystemVer());
        param.put("sdkversion", "" + AppConfig.JZAPP_VER);
        param.put("pkversion", "" + deviceInfo.getAppVersion());

        param.put("model", "" + deviceInfo.getModel());
        param.put("imsi", "" + deviceInfo.getImsi());
        param.put("mac", "" + deviceInfo.getMac(c));
        param.put("ua", "" + deviceInfo.getUa(c));
        param.put("oaid", deviceInfo.getOaid());
        param.put("idfa", "");
        param.put("idfv", "");
        param.put("iscrack", "1");
        param.put("packagename", Utils.getPackageName(c));
        // The sign covers every entry in the map at this point, keyed with appkey. "sign" is added
        // only afterwards, so it is never part of its own input; any entry put after this line is
        // sent but not signed.
        String sign = Utils.getmap(param, appkey);
        param.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_INIT, call, param);
    }

    public void startUpdateApp(Context c, int appid, String appkey, String ver, CallBackString call) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", "" + appid);
        param.put("ver", "" + ver);
        param.put("device", "" + DEVICE);
        param.put("sdkversion", "" + AppConfig.JZAPP_VER);
        param.put("pkversion", "" + deviceInfo.getAppVersion());
        param.put("requestid", "" + System.currentTimeMillis());
        // AppConfig.Sessid and AppConfig.Token are read at call time, so each request carries
        // whatever values are stored there when it is built.
        param.put("sessid", "" + AppConfig.Sessid);
        // Put without "" +, so a null token stays null rather than becoming "null"; the same holds
        // in checkPay, reportAntiAddictTime and reportLoginOut.
        param.put("token", AppConfig.Token);
        String sign = Utils.getmap(param, appkey);
        param.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_UPDATE, call, param);
    }
    /**
     * 发送短信
     *
     * @param c        上下文对象
     * @param appid    游戏appid
     * @param appkey   游戏appkey
     * @param ver      渠道包号
     * @param mobile   手机号码
     * @param type     发送类型
     * @param callBack 回调
     */
    public void startRequestSMS(Context c, int appid, String appkey, String ver, String mobile, String type, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);
        params.put("mobile", "" + mobile);
        params.put("type", "" + type);
        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_SMS, callBack, params);
    }

    /**
     * 注册账号
     *
     * @param c          上下文对象
     * @param appid      游戏appid
     * @param appkey     游戏appkey
     * @param ver        打包版本
     * @param uname      注册账号
     * @param password   密码
     * @param verifykey  验证码
     * @param visitor    是否游客注册
     * @param authToken  授权令牌
     * @param callBack   结果回调
     */
    public void startRegister(Context c, int appid, String appkey, String ver, String uname, String password, String verifykey, String visitor, String authToken, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);
        params.put("uname", "" + uname);
        params.put("password", "" + password);
        params.put("verifycode", "" + verifykey);
        params.put("visitor", "" + visitor);
        // The simulator check is sent in its string form and is signed with the other fields.
        params.put("simulator", "" + InspectSimulator.isSimulator(c));
        // authToken is put as given, so a null authToken is stored as null rather than "null".
        params.put("authToken",authToken);
        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_REGISTER, callBack, params);
    }
    /**
     * 登录账号
     *
     * @param c        上下文对象
     * @param appid    游戏appid
     * @param appkey   游戏appkey
     * @param ver      打包版本号
     * @param uname    账号
     * @param password 密码
     * @param callBack 结果回调
     */
    public void startLogon(Context c, int appid, String appkey, String ver, String uname, String password, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);
        params.put("uname", "" + uname);//Y
        params.put("password", "" + password);//Y

        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_LOGON, callBack, params);
    }

    /**
     * 获取支付方式
     *
     * @param c         上下文对象
     * @param appid     游戏appid
     * @param appkey    游戏appkey
     * @param ver       打包版本号
     * @param platform  平台
     * @param callBack  结果回调
     */
    public void startGetPay(Context c, int appid, String appkey, String ver, String platform, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("platform", "" + platform);
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);

        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_GETPAY, callBack, params);
    }

    /**
     * 支付
     *
     * @param c          上下文对象
     * @param appid      游戏appid
     * @param appkey     游戏appkey
     * @param ver        打包版本号
     * @param uid        用户id
     * @param amount     充值金额
     * @param paytarget  支付类型
     * @param paychar    支付渠道
     * @param pwd        密码
     * @param billno     支付商品代码
     * @param extrainfo  补充道具信息
     * @param subject    商品名称
     * @param serverid   游戏服务器id
     * @param istest     是否测试
     * @param rolename   角色名称
     * @param rolelevel  角色等级
     * @param roleid     角色id
     * @param callBack   回调
     */
    public void startCenterToPay(Context c, int appid, String appkey, String ver, String uid, String amount, String paytarget, String paychar, String pwd, String billno, String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);
        params.put("uid", "" + uid);//Y

        params.put("amount", "" + amount);//Y
        params.put("paytarget", "" + paytarget);//Y
        params.put("pwd", "" + pwd);//Y且不加密

        params.put("billno", "" + billno);//Y 商品id
        // Encoded before signing, so the sign covers the encoded text, not the raw extrainfo; for
        // example "a b&c" is sent and signed as "a+b%26c". The one-argument URLURLEncoder.encode
        // uses the platform default charset and throws NullPointerException on a null extrainfo
        // instead of sending "null".
        params.put("extrainfo", URLEncoder.encode(extrainfo));//Y 补充

        params.put("subject", "" + subject);//Y 商品描述

        params.put("serverid", "" + serverid);//Y 服务器id
        // Comes from the field set by the last startRoleinfo call, not from a parameter. The key
        // is "serverName" here but "servername" in startRoleinfo.
        params.put("serverName", "" + serverName);
        params.put("istest", "" + istest);//Y
        params.put("rolename", "" + rolename);//Y
        params.put("rolelevel", "" + rolelevel);//Y
        params.put("roleid", "" + roleid);//Y

        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_CENTERTOPAY, callBack, params);
    }

    /**
     * 退出登录
     *
     * @param c        上下文对象
     * @param appid    游戏appid
     * @param appkey   游戏appkey
     * @param ver      打包版本号
     * @param callBack 接口回调
     */
    public void startLoginout(Context c, int appid, String appkey, String ver, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);

        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_LOGINOUT, callBack, params);
    }

    /**
     * 上报玩家所在服务器等信息
     *
     * @param c              上下文对象
     * @param sceneID        场景id
     * @param appid          游戏appid
     * @param appkey         游戏appkey
     * @param ver            打包版本
     * @param uid            用户id
     * @param serverId       服务器id
     * @param serverName     服务器名称
     * @param roleId         角色id
     * @param roleName       角色名称
     * @param roleLevel      角色等级
     * @param roleCTime      角色创建时间
     * @param roleLevelMTime 角色等级变化时间
     * @param callBack       接口回调
     */
    public void startRoleinfo(Context c, String sceneID, int appid, String appkey, String ver, String uid, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCTime, String roleLevelMTime, CallBackString callBack) {
        // Stored before the request is built, so later startCenterToPay and startsmsPay calls send
        // this name even if this report fails.
        this.serverName = serverName;
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        // sceneId, roleCTime and roleLevelMTime are put as given, so nulls stay null. This request
        // carries neither requestid nor token.
        params.put("sceneId", sceneID);
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("serverid", "" + serverId);//Y服务器id
        params.put("servername", "" + serverName);//服务器名称
        params.put("roleid", "" + roleId);//角色id
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("uid", "" + uid);//Y
        params.put("idfa", "");
        params.put("rolename", "" + roleName);
        params.put("rolelevel", "" + roleLevel);
        params.put("roleCTime", roleCTime);
        params.put("roleLevelMTime", roleLevelMTime);
        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_ROLEINFO, callBack, params);
    }

    /**
     * 计费点计费
     *
     * @param c          上下文
     * @param appid      游戏id
     * @param appkey     游戏key
     * @param ver        渠道
     * @param uid        用户id
     * @param amount     充值金额
     * @param paytarget  支付方式
     * @param paychar    计费点位置
     * @param pwd        密码
     * @param billno     支付商品代码
     * @param extrainfo  公用回传参数
     * @param subject    商品描述
     * @param serverid   服务器id
     * @param istest     是否测试
     * @param rolename   角色名
     * @param rolelevel  角色等级
     * @param roleid     角色id
     * @param callBack   回调
     */
    public void startsmsPay(Context c, int appid, String appkey, String ver, String uid, String amount, String paytarget, String paychar, String pwd, String billno, String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("sdkversion", "" + AppConfig.JZAPP_VER);
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", "" + AppConfig.Token);
        params.put("uid", "" + uid);//Y

        params.put("amount", "" + amount);//Y
        params.put("paytarget", "" + paytarget);//Y
        params.put("paychar", "" + paychar);
        params.put("pwd", "" + pwd);//Y且不加密
        params.put("billno", "" + billno);//Y 商品id
        // Sent as plain text here, unlike startCenterToPay, which URL-encodes extrainfo before
        // signing.
        params.put("extrainfo", "" + extrainfo);//Y 补充
        params.put("subject", "" + subject);//Y 商品描述
        params.put("serverid", "" + serverid);//Y 服务器id
        params.put("serverName", "" + serverName);
        params.put("istest", "" + istest);//Y
        params.put("rolename", "" + rolename);//Y
        params.put("rolelevel", "" + rolelevel);//Y
        params.put("roleid", "" + roleid);//Y

        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        // Uses the same ACTION_CENTERTOPAY action as startCenterToPay; this request also carries
        // paychar.
        WebApi.startThreadRequest(c, WebApi.ACTION_CENTERTOPAY, callBack, params);
    }

    /**
     * 防沉迷实名制检测
     * @param c 上下文
     * @param appid 应用id
     * @param appKey 应用key
     * @param callBack 回调
     */
    public void startShiming(Context c, int appid, String appKey, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", "" + appid);//Y
        param.put("device", "" + DEVICE);//1:android
        param.put("sdkversion", "" + AppConfig.JZAPP_VER);
        param.put("pkversion", "" + deviceInfo.getAppVersion());
        param.put("requestid", "" + System.currentTimeMillis());//y
        param.put("sessid", "" + AppConfig.Sessid);
        param.put("token", "" + AppConfig.Token);
        String sign = Utils.getmap(param, appKey);
        param.put("sign", sign);
        WebApi.startThreadRequest(c, WebApi.ACTION_SHIMING, callBack, param);
    }

    /**
     * 认证
     * @param context 上下文
     * @param realName 真实姓名
     * @param idCard 用户身份证号码
     * @param callBack 回调
     */
    public void startAuth(Context context, String realName, String idCard, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        // Signed with AppConfig.appId and AppConfig.appKey rather than parameters, so those must
        // be set before this is called. realname and idcard are put as given.
        params.put("realname", realName);
        params.put("idcard", idCard);
        params.put("appid", "" + AppConfig.appId);
        params.put("token", "" + AppConfig.Token);
        String sign = Utils.getmap(params, AppConfig.appKey);
        params.put("sign", sign);

        WebApi.startThreadRequest(context, WebApi.ACTION_AUTHENTICATION, callBack, params);


    }

    /**
     * 角色管理 订单校验
     * @param c 上下文
     * @param appid 游戏id
     * @param appkey 游戏key
     * @param ver 渠道参数
     * @param orderId 用户订单号
     * @param callBack 回调
     */
    public void checkPay(Context c, int appid, String appkey, String ver, String orderId, CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(c);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("ver", "" + ver);//打包工具
        params.put("device", "" + DEVICE);//1:android
        params.put("sdkversion", "" + deviceInfo.getSdkVersion());
        params.put("pkversion", "" + deviceInfo.getAppVersion());
        params.put("requestid", "" + System.currentTimeMillis());//y
        params.put("order_id", "" + orderId);
        params.put("sessid", "" + AppConfig.Sessid);
        params.put("token", AppConfig.Token);
        String sign = Utils.getmap(params, appkey);
        params.put("sign", sign);
        String reList = WebApi.ACTION_VERINFOWX;
        WebApi.startThreadRequest(c, reList, callBack, params);
    }
    /**
     * 在线时间上传
     * @param context 上下文对象
     * @param appid 应用id
     * @param appKey 应用key
     * @param uid 用户id
     * @param onlineTime 在线时间
     * @param callBack 回调
     */
    public void reportAntiAddictTime(Context context, int appid, String appKey, String uid, String onlineTime, CallBackString callBack) {
        // Carries no sessid; the user is identified by uid together with the stored token.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("uid", uid);
        params.put("requestid", System.currentTimeMillis()+"");
        params.put("token", AppConfig.Token);
        params.put("online_time", onlineTime);
        String sign = Utils.getmap(params, appKey);
        params.put("sign", sign);


        WebApi.startThreadRequest(context, WebApi.ACTION_REPORT_TIME, callBack,params);
    }

    /**
     * Report whose outcome is only logged; the caller receives no success or failure notice.
     */
    public void reportLoginOut(Context context, int appid, String appKey, String uid, String actionType) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "" + appid);//Y
        params.put("udid", "" + deviceInfo.getUuid());//Y
        params.put("uid", uid);
        params.put("requestid", System.currentTimeMillis()+"");
        params.put("token", AppConfig.Token);
        String sign = Utils.getmap(params, appKey);
        params.put("sign", sign);
        // Put after the sign is computed, so actionType is sent with the request but is not among
        // the entries passed to getmap.
        params.put("actionType", actionType);


        WebApi.startThreadRequest(context, WebApi.ACTION_REPORT_LOGINOUT, new CallBackString() {
            @Override
            public void onFailure(int responsecode, String errormsg) {
                Log.d("ReportUserLoginOut", "onFailure: ");
            }

            @Override
            public void onResponse(String response) {
                Log.d("ReportUserLoginOut", "onResponse: ");
            }
        }, params);
    }
}
