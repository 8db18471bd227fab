/*
 * Handles the SMS code step of phone login: once the host calls setPhoneNum, the screen shows the
 * masked number and starts a 60-second countdown on the resend label, and a code reported by the
 * VerifyCodeView is sent to SdkManager for registration. Replies from SdkManager and the countdown
 * ticks all arrive on one Handler. That Handler shows messages, reports a successful login through
 * wrapaLoginInfo, and then opens fragment type 7 or finishes the activity. The back button asks
 * for confirmation until the first countdown has run out, and after that goes straight to fragment
 * type 6. setPhoneNum uses views bound in initView, so it must run after onActivityCreated.
 */
package com.zenlavio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.common.SdkManager;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.CodeMsg;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.view.HfNormalDialog;
import com.zenlavio.view.widget.VerifyCodeView;

/**
 * 验证码登录界面
 */

public class HfVerifyCodeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Inflated root view, kept so initView can look up the child views.
     */
    private View mView;
    private FrameLayout mIvback;
    private FrameLayout mIvClose;
    private VerifyCodeView mCodeView;
    private TextView mTvGetCode;
    private TextView mTvPhoneNum;

    private String phoneNum;
    /**
     * Counts the countdown ticks handled so far; the label shows codeTime minus this value.
     */
    private int secondsElapsed = 0;
    private final int codeTime = 60; // 验证码时间 60 秒

    private HfNormalDialog mHfNormalDialog;
    /**
     * Starts true and is set to false only when a countdown reaches zero in the handler; nothing
     * shown here sets it back to true.
     */
    private boolean showBackDialog = true; // 是否显示退出提示

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout, like every view id below, is looked up by name at runtime through
        // AppConfig.resourceId.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_fragment_verity_code", "layout"), viewGroup, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound only here, so any call that touches them, such as setPhoneNum, has to
        // come later.
        initView();
    }

    private void initView(){
        mIvback = (FrameLayout) mView.findViewById(
                AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);

        mIvClose = (FrameLayout) mView.findViewById(
                AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);

        mCodeView = (VerifyCodeView) mView.findViewById(
                AppConfig.resourceId(mActivity, "hf_verify_code", "id"));
        mCodeView.setOnInputListener(new VerifyCodeView.OnInputListener() {
            @Override
            public void onInput() {

            }
            @Override
            public void onGetCode(String code) {
                // Registers with phoneNum and the entered code, passing empty strings for the
                // remaining arguments; the result is posted back to handler.
                SdkManager.getInstance().register(mActivity,
                            handler, phoneNum, "", code, "", "");
            }
        });

        mTvGetCode = (TextView) mView.findViewById(
                AppConfig.resourceId(mActivity, "tv_verify_code", "id"));
        mTvGetCode.setOnClickListener(this);

        mTvPhoneNum = (TextView) mView.findViewById(
                AppConfig.resourceId(mActivity, "tv_phone_num", "id"));
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored while hasExist() is false.
        if (!hasExist()){
            return;
        }

        if (v.getId() == AppConfig.resourceId(mActivity, "jz_close", "id")){
           mActivity.onBackPressed();
        }else if (v.getId() == AppConfig.resourceId(mActivity, "tv_verify_code", "id")){
            // 重新发送验证码
            setCodeButtonStatus();
           // The countdown is started before the request, so the label is already disabled when
           // the request goes out.
           SdkManager.getInstance().getCode(mActivity, handler, phoneNum);
        }else if (v.getId() == AppConfig.resourceId(mActivity, "jz_ivback", "id")){
           // The confirmation is shown only until the first countdown has finished; after that,
           // back goes straight to fragment type 6.
           if (showBackDialog){
               mHfNormalDialog = new HfNormalDialog(mActivity,
                       AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                       new HfNormalDialog.Exitdialoglistener() {
                           @Override
                           public void onClick(View v) {
                               if (v.getId() == AppConfig.resourceId(mActivity, "dialog_exit", "id")){
                                   // Stops the countdown and clears the entered digits before
                                   // switching screens.
                                   reSetCode(); // 重置验证码
                                   mHfNormalDialog.dismiss();
                                   ((YmLoginActivity) mActivity).showFragmentWithType(6);
                               }else if (v.getId() == AppConfig.resourceId(mActivity, "dialog_cancel", "id")){
                                   mHfNormalDialog.dismiss();
                               }
                           }
                       });
               mHfNormalDialog.setDialogText("短信接收可能会延迟，请稍后",
                       "毅然退出", "再等一会");
               mHfNormalDialog.show();
           }else {
               ((YmLoginActivity) mActivity).showFragmentWithType(6);
           }
        }
    }

    /**
     * Receives the SdkManager replies and the countdown ticks; it is a no-argument Handler, so it
     * runs on the looper of the thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.CODE_SUCCESS:
                    // For CODE_SUCCESS, obj carries a CodeMsg whose text is shown to the user.
                    CodeMsg codeMsg = (CodeMsg) msg.obj;
                    showMsg(codeMsg.getMsg());
                    break;
                case AppConfig.REGISTER_SUCCESS:
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    // Clears pending ticks so the countdown no longer updates the label after
                    // login.
                    reSetCode();
                    wrapaLoginInfo("success",loginMessage.getMsg(),loginMessage.getUname(),
                            loginMessage.getUid(),loginMessage.getTime(),loginMessage.getGametoken(),
                            AppConfig.Sessid,loginMessage.isRealName());
                    // A reply that comes after the screen was closed has no page left to change.
                    if (!hasExist()) {
                        break;
                    }
                    // A non-empty authentication value leads to fragment type 7; otherwise the
                    // login flow ends by finishing the activity.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((YmLoginActivity) mActivity).showFragmentWithType(7);
                    } else {
                        getActivity().finish();
                    }
                    break;
                // 重新获取验证码倒计时
                case AppConfig.CODE_BUTTON:
                    // First tick has secondsElapsed 0 and shows 60; the tick with secondsElapsed
                    // 59 shows 1; the next one, about 60 seconds after the first, reaches 0 and
                    // takes this branch.
                    if (codeTime - secondsElapsed == 0){
                        // Removes every pending message and callback on this handler, not only
                        // countdown ticks.
                        handler.removeCallbacksAndMessages(null);
                        showBackDialog = false;
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText("重新获取");
                        secondsElapsed = 0;
                    }else {
                        mTvGetCode.setText(codeTime - secondsElapsed + "秒后重新获取");
                        // The next tick is queued one second later; incrementing after queuing is
                        // fine because that tick is handled later on the same thread.
                        handler.sendEmptyMessageDelayed(AppConfig.CODE_BUTTON, 1000);
                        secondsElapsed++;
                    }
                    break;
                case AppConfig.FLAG_FAIL:
                    // For FLAG_FAIL, obj carries the error text to show.
                    String text =  (String)msg.obj;
                    showMsg(text);
                    break;
            }
        }
    };

    private void reSetCode(){
        // Pending ticks are removed first so a queued tick cannot rewrite the label after it is
        // reset.
        handler.removeCallbacksAndMessages(null);
        secondsElapsed = 0;
        mCodeView.cleanCode();
        mTvGetCode.setEnabled(false);
        mTvGetCode.setText("重新获取");
    }

    public void setPhoneNum(String num){
        this.phoneNum = num;
        // Fills the string resource with the number as masked by StringUtil.hidePhoneNum.
        mTvPhoneNum.setText(getString(AppConfig.resourceId(mActivity, "hf_verify_code_phone_num", "string"),
                StringUtil.hidePhoneNum(num)));
        setCodeButtonStatus();
    }
    private void setCodeButtonStatus(){
        mTvGetCode.setEnabled(false);
        handler.sendEmptyMessage(AppConfig.CODE_BUTTON);
    }
}
