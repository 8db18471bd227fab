/*
 * Base Activity for the SDK's screens. onCreate makes the window untitled and fullscreen and
 * registers it with AppManager, and onDestroy hides any loading dialog and unregisters it, so
 * subclasses must call both supers. It also offers helpers for toasts, starting Activities,
 * checking input fields, adding hidden fragments and opening YmUserinfoActivity. wrapaLoginInfo
 * packs a login result and posts it to the shared YmApi.handler.
 */
package com.zenlavio.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessageinfo;
import com.zenlavio.utils.AppManager;
import com.zenlavio.utils.LoadingDialogManager;
import com.zenlavio.utils.Utils;

public class HfBaseActivity extends Activity {
    public String appKey ="";
    public  String serverId="";
    public String verId="";
    public int appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so it has to run here, ahead of
        // any subclass setContentView that follows super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏android系统的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏android系统系统栏
        Utils.getSeferencegame(this);
        AppManager.getAppManager().addActivity(this);//添加该类到数组里面
    }

    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogManager.getInstance().hideDialog();//关闭加载
        AppManager.getAppManager().finishActivity(this);//销毁该类
    }
    /**
     * obtainMessage gives a pooled Message already aimed at handler, so sendToTarget delivers what
     * and o on that handler's thread.
     */
    public void sendData(int what, Object o, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = o;
        message.sendToTarget();
    }



    //弹出提示信息
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The extras Bundle is empty, so the started Activity gets no data. It is launched from the
     * activity passed in, which need not be this one.
     */
    public void changePage(Activity activity, Class<?> cla) {
        Intent intent = new Intent(activity, cla);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Empty in this class, as is callBack below; any behaviour comes from an override.
     */
    public void showLoginFinish(String result,int code, int loginType, int verifiedType){//如果成功，登陆类型，实名认证类型，验证方式

    }
    public void callBack(String result,String msg,String username, String uid, String time,String gameToken,String sessid){


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns true (after a toast) when input is missing, and false when every given field has
     * text. With both fields, the account is checked first, so an empty account stops there even
     * if the password is empty too. With one field passed as null, only the other is checked.
     */
    public boolean verfy(EditText etname, EditText etpwd) {
        if (etname != null && etpwd != null) {// 2个和一个的区分开
            if (etname.getText() == null || "".equals(etname.getText().toString())) {
                showMsg("请输入帐号!");
                return true;
            }
            if (etpwd.getText() == null || "".equals(etpwd.getText().toString())) {
                showMsg("请输入密码!");
                return true;
            }

        }
        if (etname == null && (etpwd.getText() == null || "".equals(etpwd.getText().toString()))) {
            showMsg("请输入密码!");
            return true;
        }
        if( etpwd == null && (etname.getText() == null || "".equals(etname.getText().toString())) ){
            showMsg("请输入帐号!");
            return true;
        }
        return false;
    }



    /**
     * 添加fragment到activity并隐藏
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
        //checkNotNull相当于断言，如果为空就报错。
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment,tag);
        // Added and hidden in one transaction, so the fragment sits under its tag unseen until a
        // later transaction shows it. commit runs asynchronously.
        transaction.hide(fragment);
        transaction.commit();
    }

    //封装玩家登录信息并发送给YmApi.handler
    public void wrapaLoginInfo(String result, String msg, String userName, String uid, String time, String gameToken, String sessid, boolean showRealName) {

        // isShow is set on success even when msg is "back" and nothing gets posted.
        if (result.equals("success")) {
            AppConfig.isShow = true;
        }
        LoginMessageinfo user = new LoginMessageinfo();
        user.setMsg(msg);
        user.setResult(result);
        user.setTime(time);
        user.setGametoken(gameToken);
        user.setUid(uid);
        user.setUserName(userName);
        user.setRealName(showRealName);
        user.setSessid(sessid);
        Message info = new Message();
        info.obj = user;
        // TextUtils.equals is null-safe, so a null msg is still sent; only "back" suppresses the
        // what-1 message.
        info.what = 1;
        if(!TextUtils.equals(msg, "back")) {
            YmApi.handler.sendMessage(info);
        }
    }

    //用于跳转到实名认证等的activity
    public  void turnToIntent(String url ,String type){
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent();
        // With SINGLE_TOP, a YmUserinfoActivity already on top gets the url and type through
        // onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url",url);
        intent.putExtra("type",type);
        intent.setClass(HfBaseActivity.this, YmUserinfoActivity.class);
        startActivity(intent);


    }

}
