/*
 * Shared base for the SDK's fragments. It holds the host activity from attach to detach and builds
 * preference and user-info helpers in onCreate. It offers helpers for toasts, handler messages,
 * adding fragments, hiding the keyboard and opening YmUserinfoActivity with a url and type. Each
 * fragment's root view consumes touches so taps don't reach views underneath. Login results are
 * packed into a LoginMessageinfo and posted to YmApi.handler with what = 1. showMsg and
 * turnToIntent check hasExist() first, because mActivity is null after onDetach.
 */
package com.zenlavio.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessageinfo;
import com.zenlavio.utils.KeyBoardUtil;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.UserInfo;
import com.zenlavio.utils.Utils;

public class BaseFragment extends Fragment implements View.OnTouchListener {

    /**
     * Set in onAttach and cleared in onDetach, so subclasses may read null outside that window.
     */
    public Activity mActivity;


    public UserInfo mUserinfo;

    public Seference mSeference;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so mActivity is already set when these helpers are built.
        mSeference = new Seference(mActivity);
        mUserinfo = new UserInfo(UserInfo.FILE_NAME);

        Utils.getSeferencegame(mActivity);
    }

    /**
     * default implement
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Adds the fragment to the activity
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // Skips the transaction when detached or when the activity is finishing, since there would
        // be no live host to show the fragment.
        if (mActivity != null && !mActivity.isFinishing()) {
            Utils.checkNotNull(fragmentManager);
            Utils.checkNotNull(fragment);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adds on top of what frameId already holds instead of replacing it; the back-stack
            // entry lets Back undo this add.
            fragmentTransaction.add(frameId, fragment).addToBackStack(null);
            // Unlike commit, this does not throw after the activity has saved its state, but the
            // change can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void wrapaLoginInfo(String result, String msg, String uname,
                                  String uid, String time, String gametoken, String sessid, boolean isRealName) {
         // result must not be null or this throws NullPointerException; any result other than
         // "success" still posts the message, only without setting the flag.
         if (result.equals("success")) {
            AppConfig.isShow = true;
        }
        LoginMessageinfo loginMessage = new LoginMessageinfo();
        loginMessage.setMsg(msg);
        loginMessage.setResult(result);
        loginMessage.setTime(time);
        loginMessage.setGametoken(gametoken);
        loginMessage.setUid(uid);
        loginMessage.setUserName(uname);
        loginMessage.setSessid(sessid);
        loginMessage.setRealName(isRealName);
        Message message = new Message();
        message.obj = loginMessage;
        message.what = 1;
        // Handler delivers the message on its own looper, whatever thread calls this method.
        YmApi.handler.sendMessage(message);
    }

    public void sendData(int type, Object object, Handler handler) {
        // obtainMessage takes a pooled Message already targeted at handler, so sendToTarget
        // delivers it there.
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = object;
        message.sendToTarget();
    }

    public void showMsg(String msg) {
        // Any exception from building or showing the toast is swallowed so the caller continues.
        try {
            if (hasExist()) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 防止底部点击穿透Fragment
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, including touches that no child
        // view handles.
        return true;
    }

    /**
     * 切换界面
     */
    public void turnToIntent(String url, String type) {
        if (!hasExist()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setClass(mActivity, YmUserinfoActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Activity activity = getActivity();
        if(activity!=null){
            // The keyboard helper is called only while the keyboard is reported showing, and this
            // happens on both hide and show.
            if(KeyBoardUtil.isSoftShowing(activity)){
                    KeyBoardUtil.showORhideSoftKeyboard(activity);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 隐藏键盘
     */
    public void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard open that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean hasExist() {
        // True only while the fragment is added and not detached, the window in which mActivity is
        // usable.
        return isAdded() && !isDetached();
    }

}
