/*
 * Runs the in-SDK account registration screen. The user keeps or edits a generated name and
 * password and must tick the agreement checkbox. The input is then length-checked and sent to
 * SdkManager.register together with this fragment's handler. On success the handler passes the
 * result to the "screenShot" fragment, switches the login activity to screen type 4 and posts the
 * login via wrapaLoginInfo; on failure it toasts the error text. isRegistering blocks repeat
 * submissions until one of those replies arrives. Showing the fragment fills random credentials
 * and hiding it clears them; three spans in the policy text open agreement dialogs.
 */
package com.zenlavio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.common.IFragmentCleanData;
import com.zenlavio.common.SdkManager;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.SecurityUtils;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.view.dialog.AgreementDialog;

/**
 * 账号注册界面
 */
public class HfAccountRegisterFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {

    private EditText mEtName, mEtPwd;
    private ImageView mIvCleanName, mIvCleanPwd;
    private FrameLayout mIvback, mIvClose;
    private Button mBtnEnterGame;
    private TextView mTvPolicy;
    private CheckBox mCbAgree;
    private View mView;


    /**
     * Trimmed input captured when the register button is pressed.
     */
    private String username, pwd;


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * register replies are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.REGISTER_SUCCESS:
                    LoginMessage message = (LoginMessage) msg.obj;
                    // Requires a fragment tagged "screenShot" in the activity's fragment manager;
                    // the lookup returns null otherwise.
                    ScreenshotFragment screenshotFragment = (ScreenshotFragment) mActivity.getFragmentManager().findFragmentByTag("screenShot");
                    screenshotFragment.setUserInfo(message);
                    ((YmLoginActivity) getActivity()).showFragmentWithType(4);
                    // The session id comes from the shared AppConfig.Sessid, not from the reply;
                    // passing "success" also sets AppConfig.isShow.
                    wrapaLoginInfo("success", message.getMsg(), message.getUname(), message.getUid(), message.getTime(), message.getGametoken(), AppConfig.Sessid, message.isRealName());
                    // Reset in both branches so the button works again after any reply.
                    isRegistering =false;
                    break;
                case AppConfig.FLAG_FAIL:
                    isRegistering = false;
                    String errMsg = (String) msg.obj;
                    showMsg(errMsg);
                    break;
            }
        }

    };
    /**
     * Set just before the register call; while it stays true, taps on the button are ignored.
     */
    private boolean isRegistering =false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name, so it must contain every id that initView looks up.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_fragment_account_register", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because it searches mView, which onCreateView has already set.
        initView();
    }

    private void initView() {
        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        mIvClose = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);
        mEtName = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_name", "id"));
        mEtPwd = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_pwd", "id"));
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanPwd = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id"));
        mIvCleanPwd.setOnClickListener(this);
        // The watchers are attached before any text is set, so later setText calls from
        // getRandomInfo and cleanData also toggle the clear icons.
        setCloseBtnStatus();
        mBtnEnterGame = mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnterGame.setOnClickListener(this);
        mCbAgree = mView.findViewById(AppConfig.resourceId(mActivity, "cb_register_phone", "id"));
        // Unticked on every initView, so the user must tick it before each registration.
        mCbAgree.setChecked(false);
        mTvPolicy = mView.findViewById(AppConfig.resourceId(mActivity, "tv_register_policy", "id"));
        handlePrivacy();
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is needed for taps to reach ClickableSpan.onClick; the transparent
        // highlight hides the pressed background.
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 处理隐私协议部分文字样式
     */
    private void handlePrivacy() {
        String policyText = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(policyText);
        // Each span covers exactly its phrase's length, 6 here and 4 below. For example, a phrase
        // found at index 10 with length 4 spans 10 to 14, end exclusive.
        spannableStringBuilder.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(policyText, "认证服务协议"),
                StringUtil.getIndex(policyText, "认证服务协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(policyText, "用户协议"),
                StringUtil.getIndex(policyText, "用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(policyText, "隐私政策"),
                StringUtil.getIndex(policyText, "隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(spannableStringBuilder);
    }


    @Override
    public void onClick(View v) {
            // Clicks that arrive after detach are dropped, since mActivity would be null.
            if (!hasExist()){
                return;
            }
            int viewID = v.getId();
            // Ids are matched by looking each resource name up again rather than by constants.
            if (viewID == AppConfig.resourceId(mActivity, "jz_close", "id")) {
                mActivity.onBackPressed();
            } else if (viewID == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
                ((YmLoginActivity) getActivity()).showFragmentWithType(6);
            } else if (viewID == AppConfig.resourceId(mActivity, "iv_user_name_close", "id")) {
                mEtName.setText("");
            } else if (viewID == AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id")) {
                mEtPwd.setText("");
            } else if (viewID == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
                doSdkRegister();
            }
    }

    // 执行游戏内账号注册
    private void doSdkRegister() {
        // The agreement is checked first, so no input is read or validated until it is ticked.
        if(!mCbAgree.isChecked()){
            showMsg("请阅读并勾选用户协议、隐私协议和认证服务协议");
            return;
        }
        username = mEtName.getText().toString().trim();
        pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showMsg("帐号不能为空（不要带标点符号）");
            return;
        } else if (username.length() < 6 || username.length() > 20) {
            showMsg("帐号由6-20位数字，字母和下划线组成");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showMsg("密码不能为空（不要带标点符号）");
            return;
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            showMsg("密码由6-20数字，字母和特殊字符组成");
            return;
        }
        if(!isRegistering){
            isRegistering = true;
            // The last three arguments are passed as empty strings; the reply comes back through
            // handler as REGISTER_SUCCESS or FLAG_FAIL.
            SdkManager.getInstance().register(mActivity,handler,username,pwd,"","","");
        }

    }

    @Override
    public void cleanData() {
        // The fields are null until initView runs; both are set in the same pass, so testing one
        // is enough.
        if (mEtName != null) {
            mEtName.setText("");
            mEtPwd.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only when visibility changes, so the first showing after add gets
        // no generated credentials.
        if (!hidden){
            getRandomInfo();
        }else{
            cleanData();
        }
    }

    private void getRandomInfo(){
        String randomId = SecurityUtils.getRandomId(8);
        String randomNum = SecurityUtils.getRandomNum(6);
        // The name is "ac" plus 8 random characters, 10 in total, and the password is 6
        // characters. Both fall inside the 6 to 20 range that doSdkRegister enforces.
        mEtName.setText("ac"+randomId);
        mEtPwd.setText(randomNum);
    }

    private void setCloseBtnStatus(){
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible for any non-empty text and gone for empty text,
                // whether the change came from typing or setText.
                if(!TextUtils.isEmpty(editable)){
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else{
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable)){
                    mIvCleanPwd.setVisibility(View.VISIBLE);
                } else{
                    mIvCleanPwd.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the authentication-service agreement from AppConfig.AGREE_SERVICE; the paint colour
     * and underline set how the phrase is drawn.
     */
    private class PrivacyServiceSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View view) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), AppConfig.AGREE_SERVICE, "认证服务协议");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            // The window attributes are changed after show(). 360 dp becomes pixels through
            // ScreenUtils.dp2px, for example 1080 px at density 3.
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360.0F);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }

    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View view) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL, "隐私政策");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360.0F);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }

    private class UserAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View view) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial ? AppConfig.AGREE_USER_OFFICIAL : AppConfig.AGREE_USER, "用户注册协议");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360.0F);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }
}
