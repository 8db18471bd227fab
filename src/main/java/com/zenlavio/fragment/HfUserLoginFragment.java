/*
 * Runs the account-and-password login screen. initView binds views by name and adds watchers that
 * show each field's clear icon only while that field has text. The enter button validates the
 * trimmed name and password, then calls SdkManager.login with handler. On a success reply, the
 * handler passes the login data to wrapaLoginInfo, then either switches to screen type 7 or
 * finishes the activity. Hiding the fragment wipes both fields.
 */
package com.zenlavio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.common.IFragmentCleanData;
import com.zenlavio.common.SdkManager;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.view.dialog.CustomerServiceDialog;

public class HfUserLoginFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {
    private View mView;
    private FrameLayout mIvback;
    private FrameLayout mIvClose;
    private EditText mEtName;
    private EditText mEtPwd;
    private ImageView mIvShowPwd;
    private Button mBtnEnterGame;
    private FrameLayout mFlQuestion;
    private ImageView mIvCleanName;
    private ImageView mIvCleanPwd;
    private TextView mTvRegister;
    /**
     * Starts true, so the first tap on the eye flips it to false and applies the hidden password
     * type with the closed-eye icon.
     */
    private boolean isShowPwd = true;
    /**
     * The trimmed name and password from the last submit.
     */
    private String user;
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_fragment_account_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        mIvback = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        mIvClose = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);

        mEtName = (EditText) mView.findViewById(AppConfig.resourceId(mActivity, "et_user_name", "id"));
        mEtPwd = (EditText) mView.findViewById(AppConfig.resourceId(mActivity, "et_user_pwd", "id"));


        // During onActivityCreated, getView() returns the root built in onCreateView, so this is
        // the same view as mView.
        mIvShowPwd = (ImageView) getView().findViewById(AppConfig.resourceId(mActivity, "iv_showPwd", "id"));
        mIvShowPwd.setOnClickListener(this);
        mIvCleanName = (ImageView) mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanPwd = (ImageView) mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id"));
        mIvCleanPwd.setOnClickListener(this);
        // Must run after mEtName and mEtPwd are bound, since it adds watchers to both.
        setCloseBtnStatus();
        mTvRegister = (TextView) mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_login_phone", "id"));
        mTvRegister.setOnClickListener(this);
        if (AppConfig.OPEN_REGISTER) {
            mTvRegister.setVisibility(View.VISIBLE);
        } else {
            mTvRegister.setVisibility(View.GONE);
        }
        mBtnEnterGame = (Button) mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnterGame.setOnClickListener(this);
        mFlQuestion = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "fl_login_question", "id"));
        mFlQuestion.setOnClickListener(this);


    }

    @Override
    public void cleanData() {
        // Both fields are bound together in initView, so checking one for null covers both.
        if (mEtName != null) {
            mEtName.setText("");
            mEtPwd.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cleanData();
        }
    }

    @Override
    public void onClick(View v) {
        // The handler repeats this check, so taps are ignored once hasExist() reports the page
        // gone.
        if (!hasExist()) {
            return;
        }
        int id = v.getId();
        // Runtime resource ids rule out a switch, hence the if chain.
        if (id == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        } else if (id == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            ((YmLoginActivity) getActivity()).showFragmentWithType(6);

        } else if (id == AppConfig.resourceId(mActivity, "tv_to_login_phone", "id")) {
            ((YmLoginActivity) getActivity()).showFragmentWithType(1);
        } else if (id == AppConfig.resourceId(mActivity, "iv_user_name_close", "id")) {
            mEtName.setText("");
        } else if (id == AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id")) {
            mEtPwd.setText("");
        } else if (id == AppConfig.resourceId(mActivity, "iv_showPwd", "id")) {
            setPwdMode();

        } else if (id == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
            // Both values are trimmed, so a name or password made only of spaces counts as empty.
            // The name is checked first, then an empty password, then the password length.
            user = mEtName.getText().toString().trim();
            password = mEtPwd.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                showMsg("帐号不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showMsg("密码不能为空");
                return;
            }
            // A 5-character password is rejected here, while one of 6 characters passes.
            if (password.length() < 6) {
                showMsg("密码长度需大于6位");
                return;
            }
            // The outcome arrives asynchronously as LOGIN_SUCCESS or FLAG_FAIL on handler.
            SdkManager.getInstance().login(mActivity, handler, user, password);
        } else if (id == AppConfig.resourceId(mActivity, "fl_login_question", "id")) {
            new CustomerServiceDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style")).show();
        }

    }

    private void setPwdMode() {
        // The flag is flipped first and the new state applied after, keeping the input type and
        // the eye icon in step.
        isShowPwd = !isShowPwd;
        if (isShowPwd) {
            // The visible-password variation shows the characters as plain text.
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //设置眼睛图标
            mIvShowPwd.setImageResource(AppConfig.resourceId(mActivity, "jz_iv_eye_open", "drawable"));
        } else {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIvShowPwd.setImageResource(AppConfig.resourceId(mActivity, "jz_iv_eye_close", "drawable"));
        }
    }

    private void setCloseBtnStatus() {
        // Each clear icon is shown only while its own field is non-empty.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else {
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
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanPwd.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPwd.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Bound to the Looper of the thread that constructs the fragment; message codes other than the
     * two handled are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.LOGIN_SUCCESS:
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    // The login data is passed on before the existence check, so it is delivered
                    // even if the page has gone. The session id comes from AppConfig.Sessid, not
                    // from the reply.
                    wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUname(), loginMessage.getUid(), loginMessage.getTime(),
                            loginMessage.getGametoken(), AppConfig.Sessid, loginMessage.isRealName());
                    // A reply that comes after the screen was closed has no page left to change.
                    if (!hasExist()) {
                        break;
                    }
                    // A non-empty authentication value leads to screen type 7. Otherwise the whole
                    // activity is finished, ending the login flow.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((YmLoginActivity) mActivity).showFragmentWithType(7);
                    } else {
                        getActivity().finish();
                    }
                    break;

                case AppConfig.FLAG_FAIL:

                    // On failure, obj carries the error text as a String.
                    String errMsg = (String) msg.obj;
                    showMsg(errMsg);
                    break;
            }
        }
    };


}
