/*
 * Runs SDK start-up as a chain of messages on one Handler. The constructor posts INIT, which sends
 * the init request. A successful reply is stored in AppConfig and preferences, then the float
 * window is set up and an update check is requested. The update reply leads to an optional dialog,
 * a forced dialog or none, and the InitListener hears "success", "update" or, when a request
 * fails, "fail". Network callbacks only post results through sendData, so each step runs on the
 * handler's thread, and each message triggers the next.
 */
package com.zenlavio.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenlavio.common.InitListener;
import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.InitMsg;
import com.zenlavio.model.UpdateApp;
import com.zenlavio.utils.FloatManager;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.UserInfo;
import com.zenlavio.utils.Utils;
import com.zenlavio.view.UpdataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class InitData {
    private Context context;
    private UserInfo userInfo;
    private InitListener listener;
    //更新提示dialog
    public UpdataDialog selectDialog;
    public UpdataDialog coerce;

    private String ver_id;

    /**
     * Gates only the "success" callback sent when no update is needed.
     */
    private boolean isOpen = true;

    public static boolean clientIsTimeDisplay = false;


    /**
     * These message codes share one switch with AppConfig.FLAG_FAIL and FLAG_REQUEST_ERROR, so
     * their values must not collide.
     */
    private static final int UPDATE_SUCCESS = 32;
    private static final int UPDATE_FAILED = 33;
    private static final int INIT = 34;
    private static final int UPDATE = 35;
    private static final int CACHE_APK = 36;
    private static final int WAIT = 37;
    private static final int INIT_SUCCESS = 38;

    private static final int FLAG_PUSH = 103;
    private Seference seference;

    public InitData(Context context, String ver_id, Boolean isOpen, InitListener listener) {
        this.context = context;
        this.ver_id = ver_id;
        this.listener = listener;
        this.isOpen = isOpen;
        seference = new Seference(context);
        // Field initializers, including handler, run before this body, so handler is ready.
        // Posting INIT defers the network request until the handler's thread picks it up.
        handler.sendEmptyMessage(INIT);
    }

    private boolean isUpdate = false;
    /**
     * Together with isOpen, gates the no-update "success" callback.
     */
    private boolean allSend = true;


    //初始化jar包 需要执行的方法
    public void Init() {
        initHttp();
    }

    //提取包接口
    public boolean retrieveApkFromAssets(Context context, String fileName, String path) {

        boolean bRet = false;
        try {
            File file = new File(path);

            InputStream is = context.getAssets().open(fileName);
            // createNewFile returns false for an existing file, but FileOutputStream truncates it
            // anyway, so a previous copy is overwritten.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            bRet = true;
        } catch (IOException e) {
            Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return bRet;
    }


    public void initHttp() {
        JzSDK.get().startInit(context, AppConfig.appId, AppConfig.appKey, ver_id, new CallBackString() {
            @Override

            public void onResponse(String response) {
                if (response != null) {
                    try {
                        InitMsg initmsg = (InitMsg) JSONParse.parseInitMsg(response);
                        // The global IS_INIT_SUCCESS flag is set before posting, so it reads true
                        // even before setInit has run on the handler thread.
                        if (initmsg.isResult()) {
                            AppConfig.IS_INIT_SUCCESS = true;
                            sendData(INIT_SUCCESS, initmsg, handler);
                        } else {
                            // The server's own message becomes the toast text under FLAG_FAIL.
                            sendData(AppConfig.FLAG_FAIL, initmsg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                    }
                } else {
                    sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The error code is appended to the toast text, for example 500 gives "…连接!500".
                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!" + errorCode, handler);
            }
        });
    }

    public void updateVersion() {  //  更新方法
        try {
            Utils.getSeferencegame(context);
            // An empty ver_id falls back to the channel agent. A null ver_id is not equal to "",
            // so it is passed on as null.
            if ("".equals(ver_id)) {
                updateHttp(Utils.getAgent(context));
            } else {
                updateHttp(ver_id);
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, leaving no update request and no listener callback.
            e.printStackTrace();
        }
    }

    //判断是否需要更新
    public void contrastUpdate(Boolean update, String istype, String versionurl, String update_msg) {

        //返回 update = true 更新
        if (update) {
            //返回 istype==“2” 不强制更新
            if (istype.equals("2")) {
                // The listener is told right after the dialog is shown, not after the user
                // chooses.
                SelectUpdata(update_msg, versionurl);
                listener.Success("success");
            } else {
                //其余 istype 强制更新
                CoerceUpdata(update_msg, versionurl);
                // "update" lets the caller tell a forced update apart from a normal start.
                listener.Success("update");
            }
        } else {
            // With no update, the listener hears nothing unless both flags are true.
            if (isOpen && allSend) {
                //返回 update = false 不更新
                listener.Success("success");
            }
        }
    }


    public void updateHttp(String ver_id) {
        JzSDK.get().startUpdateApp(context, AppConfig.appId, AppConfig.appKey, ver_id, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        UpdateApp updateapp = (UpdateApp) JSONParse.parseUpdateApp(response);
                        if (updateapp.getResult()) {
                            sendData(UPDATE_SUCCESS, updateapp, handler);
                        } else {
                            sendData(AppConfig.FLAG_FAIL, updateapp.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(AppConfig.FLAG_FAIL, "更新失败!", handler);
                    }
                } else {//请求失败
                    // Like a refused update check, a failed one ends start-up with code 20,
                    // which shows a toast and calls listener.fail.
                    sendData(AppConfig.FLAG_FAIL, "更新失败!", handler);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);

            }
        });

    }


    //发送 消息
    public void sendData(int what, Object message, Handler handler) {
        // obtainMessage takes a pooled Message bound to this handler, and sendToTarget queues it
        // on the handler's thread, whatever thread the callback runs on.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        msg.sendToTarget();
    }

    //在主线程处理初始化与更新流程的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_SUCCESS:
                    InitMsg initmsg = (InitMsg) msg.obj;
                    setInit(initmsg);
                    break;
                case WAIT:
                    // Polls by re-posting WAIT on every pass until toCache has set the flag true,
                    // then continues with FLAG_PUSH.
                    if (AppConfig.isApkCacheExit) {
                        handler.sendEmptyMessage(FLAG_PUSH);
                    } else {
                        handler.sendEmptyMessage(WAIT);
                    }
                    break;
                case INIT:
                    Init();
                    break;
                case UPDATE_SUCCESS: //更新
                    UpdateApp updateapp = (UpdateApp) msg.obj;
                    // Arguments follow contrastUpdate's order: update flag, type, download URL and
                    // message text.
                    contrastUpdate(updateapp.getNewversion(), updateapp.getUpdatetype(), updateapp.getVersionurl(), updateapp.getUpdatecontent());
                    break;
                case UPDATE:
                    updateVersion();
                    break;
                case CACHE_APK:
                    toCache();
                    break;
                case AppConfig.FLAG_FAIL:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    listener.fail("fail");
                    break;
                // Shows a toast only; unlike FLAG_FAIL, the listener is not called.
                case AppConfig.FLAG_REQUEST_ERROR:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case FLAG_PUSH:
                    // The float window is set up first, and the update check is posted only
                    // afterwards.
                    FloatManager.intview(context);
                    handler.sendEmptyMessage(UPDATE);
            }

        }


    };


    //将assets中的apk复制到缓存目录
    private static final String HEEPAY_APK_FILE = "HeepayService.apk";

    public void toCache() {
        // Fixed file name under the app cache directory, so every call overwrites the same
        // temp.apk.
        String path = context.getCacheDir().getAbsolutePath() + "/temp.apk";
        // The copy result goes into the global flag that the WAIT loop polls.
        AppConfig.isApkCacheExit = retrieveApkFromAssets(context, HEEPAY_APK_FILE, path);
        handler.sendEmptyMessage(WAIT);
    }

    //将init返回的结果保存到map中
    public void setInit(InitMsg initMsg) {
        // If any step below throws, FLAG_PUSH is never posted, so no update check runs and the
        // listener is not called.
        try {
            AppConfig.initMap.put("token", String.valueOf(initMsg.getToken()));
            AppConfig.initMap.put("sessid", String.valueOf(initMsg.getSessid()));
            AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
            AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
            AppConfig.Token = initMsg.getToken();
            AppConfig.Sessid = initMsg.getSessid();

            // Sessid and token are saved through Seference under "game" as well as kept in
            // AppConfig.
            seference.savePreferenceData("game", "sessid", initMsg.getSessid());
            seference.savePreferenceData("game", "token", initMsg.getToken());

            AppConfig.FPWD = initMsg.getFpwd();
            //悬浮窗开关
            AppConfig.USERFLOAT = initMsg.getUserfloat();
            AppConfig.SERVICEFLOAT = initMsg.getServicefloat();
            AppConfig.LIBAOFLOAT = initMsg.getLibaofloat();
            AppConfig.TUIJIANFLOAT = initMsg.getTuijianfloat();

            //是否 显示红点
            AppConfig.SERVICENEW = initMsg.getServicenew();
            AppConfig.LIBAONEW = initMsg.getLibaonew();

            AppConfig.TERMSOFSERVICEURL = initMsg.getTermsofservice();

            AppConfig.AGREE_USER = initMsg.getAgree_user();
            AppConfig.AGREE_OFFICIAL = initMsg.getAgree_official();
            AppConfig.AGREE_USER_OFFICIAL = initMsg.getAgree_user_official();


            AppConfig.SHAREFLOAT = initMsg.getSharefloat();

            // 隐私协议是否开启
            AppConfig.SHOW_PRIVACY = "1".equals(initMsg.getShowPrivacy());
            // 开启注册页面
            AppConfig.OPEN_REGISTER = "1".equals(initMsg.getOpenRegister());
            //是否 显示 协议
            AppConfig.AGREE_SERVICE = initMsg.getAgree_service();

            //初始化悬浮窗后检查更新
            handler.sendEmptyMessage(FLAG_PUSH);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用浏览器打开下载地址
     */
    public void Downloadwebview(String app_url) {

        // ACTION_VIEW with the parsed URL lets the system pick an app, usually a browser, to open
        // the download.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
        context.startActivity(intent);


    }

    /**
     * 选择更新对话框
     */
    public void SelectUpdata(String update_msg, final String app_url) {
        // The style and button ids are looked up by resource name at runtime. This dialog passes
        // false where CoerceUpdata passes true.
        selectDialog = new UpdataDialog(context, AppConfig.resourceId(context, "hfsdk_MyDialog", "style"), update_msg, false, new UpdataDialog.UpdataListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                } else if (view.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    selectDialog.dismiss();
                }
            }
        });
        // Not cancelable, so the back key cannot close it, and only the "next" button dismisses
        // it.
        selectDialog.setCancelable(false);
        selectDialog.show();
    }

    /**
     * 强制更新对话框
     */
    public void CoerceUpdata(String update_msg, final String app_url) {
        // The forced dialog differs only in the true flag, and its "next" button, if present, also
        // dismisses it.
        coerce = new UpdataDialog(context, AppConfig.resourceId(context, "hfsdk_MyDialog", "style"), update_msg, true, new UpdataDialog.UpdataListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                } else if (view.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    coerce.dismiss();
                }
            }
        });
        coerce.setCancelable(false);
        coerce.show();
    }

}
