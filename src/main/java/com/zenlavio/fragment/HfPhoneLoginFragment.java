/*
 * Runs the phone-number login screen: the user types a number, ticks the agreement box and asks
 * for a verification code, then moves on to the code screen. initView looks every view up by name
 * through AppConfig.resourceId and sets this fragment as click listener. The phone field gets two
 * watchers: one regroups digits as 3-4-4 and enables the button at full length, the other shows or
 * hides the clear icon. A valid request goes to SdkManager.getCode with handler, and the reply
 * comes back through handleMessage. Hiding the fragment wipes the typed number.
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
import android.view.Gravity;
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
import com.zenlavio.model.CodeMsg;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.view.dialog.AgreementDialog;

public class HfPhoneLoginFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {
    private FrameLayout mIvback;
    private FrameLayout mIvClose;
    private EditText mEtPhone;
    private ImageView mIvCleanPhone;
    private Button mBtnGetCode;
    private TextView mTvToLogin;
    private TextView mTvToRegister;
    private FrameLayout mFlDivide;
    private View mView;
    private CheckBox mCbAgree;
    private TextView mTvPolicy;
    /**
     * Space-free number taken when the code button is tapped; the handler later passes this value
     * on, not the field's current text.
     */
    private String mUserPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at runtime, so the same lookup style is used for every id
        // and drawable below.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_fragment_phone_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here because mView, set in onCreateView, must already exist.
        initView();
    }


    private void initView() {
        mFlDivide = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "fl_divide", "id"));
        mIvback = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        // The back button is made visible only when ISACCOUNT is false; otherwise it keeps
        // whatever visibility the layout gives it.
        if (!AppConfig.ISACCOUNT) {
            mIvback.setVisibility(View.VISIBLE);
        }
        mIvClose = (FrameLayout) mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);
        mEtPhone = (EditText) mView.findViewById(AppConfig.resourceId(mActivity, "et_phone_login", "id"));
        // The formatting watcher is added first; setCloseBtnStatus adds the second watcher to the
        // same field.
        mEtPhone.addTextChangedListener(textWatcher);
        mIvCleanPhone = (ImageView) mView.findViewById(AppConfig.resourceId(mActivity, "iv_login_user_phone", "id"));
        mIvCleanPhone.setOnClickListener(this);
        setCloseBtnStatus();
        mBtnGetCode = (Button) mView.findViewById(AppConfig.resourceId(mActivity, "btn_phone_login_verify_code", "id"));
        mBtnGetCode.setOnClickListener(this);
        mTvToLogin = (TextView) mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_user_login", "id"));
        mTvToLogin.setOnClickListener(this);
        mTvToRegister = (TextView) mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_user_register", "id"));
        mTvToRegister.setOnClickListener(this);
        if (AppConfig.OPEN_REGISTER) {
            mTvToRegister.setVisibility(View.VISIBLE);
            mFlDivide.setVisibility(View.VISIBLE);
        } else {
            // With the register link gone, the login link is centred to fill the row alone.
            mTvToLogin.setGravity(Gravity.CENTER);
            mTvToRegister.setVisibility(View.GONE);
            mFlDivide.setVisibility(View.GONE);
        }

        mCbAgree = (CheckBox) mView.findViewById(AppConfig.resourceId(mActivity, "cb_register_phone", "id"));
        // Starts unticked each time the view is built, so the user must tick it before every code
        // request on a fresh view.
        mCbAgree.setChecked(false);
        mTvPolicy = (TextView) mView.findViewById(AppConfig.resourceId(mActivity, "tv_register_policy", "id"));
        handlePrivacy();
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the tint on pressed link text.
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handlePrivacy() {
        // Spans are placed on the trimmed string, and that same string is what gets set back, so
        // the indices match the shown text.
        String policy = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(policy);
        // Each end index is start plus the phrase length (6 characters for the first phrase, 4 for
        // each of the other two), so each span covers exactly its phrase.
        builder.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(policy, "认证服务协议"), StringUtil.getIndex(policy, "认证服务协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(policy, "用户协议"), StringUtil.getIndex(policy, "用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(policy, "隐私政策"), StringUtil.getIndex(policy, "隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(builder);
    }

    /**
     * The three span classes share the same grey underlined style and differ only in the content
     * and title of the dialog they open.
     */
    private class PrivacyServiceSpanStyle extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog dialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), AppConfig.AGREE_SERVICE, "认证服务协议");
            dialog.show();
            // The width is set after show(), with 360 dp converted to pixels for the current
            // screen.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ScreenUtils.dp2px(mActivity, 360f); // 宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    private class UserAgreementSpanStyle extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Official builds show a different user agreement text from other builds.
            AgreementDialog dialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), AppConfig.isOfficial ? AppConfig.AGREE_USER_OFFICIAL : AppConfig.AGREE_USER, "用户注册协议");
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ScreenUtils.dp2px(mActivity, 360f); // 宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    private class PrivacyAgreementSpanStyle extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // The privacy content also depends on isOfficial, using a different config value in
            // each case.
            AgreementDialog dialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL, "隐私政策");
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ScreenUtils.dp2px(mActivity, 360f); // 宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The handler makes the same check, so neither taps nor late replies act on a page that
        // hasExist() reports gone.
        if (!hasExist()) {
            return;
        }

        int id = v.getId();
        // Ids are resolved at runtime, not compile-time constants, so an if chain is used instead
        // of a switch.
        if (id == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();

        } else if (id == AppConfig.resourceId(mActivity, "iv_login_user_phone", "id")) {
            mEtPhone.setText("");

        } else if (id == AppConfig.resourceId(mActivity, "btn_phone_login_verify_code", "id")) {
            // The agreement check comes before the number is read, so an unticked box blocks the
            // request whatever was typed.
            if (!mCbAgree.isChecked()) {
                showMsg("请阅读并勾选用户协议、隐私协议和认证服务协议");
                return;
            }
            // Removes the spaces the formatter inserted, e.g. "123 4567 8901" becomes
            // "12345678901" before validation.
            mUserPhone = mEtPhone.getText().toString().trim().replace(" ", "");

            if (TextUtils.isEmpty(mUserPhone)) {
                showMsg("手机号不能为空");
                return;
            }
            if (!StringUtil.isMobileNO(mUserPhone)) {
                showMsg("输入的手机号码无效");
                return;
            }
            // No result is returned here; success or failure arrives later as a message to
            // handler.
            SdkManager.getInstance().getCode(mActivity, handler, mUserPhone);


        } else if (id == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            ((YmLoginActivity) getActivity()).showFragmentWithType(2);

        } else if (id == AppConfig.resourceId(mActivity, "tv_to_user_register", "id")) {
            ((YmLoginActivity) getActivity()).showFragmentWithType(1);

        } else if (id == AppConfig.resourceId(mActivity, "tv_to_user_login", "id")) {
            ((YmLoginActivity) getActivity()).showFragmentWithType(3);
        }

    }


    /**
     * Runs in afterTextChanged, so the icon follows the final text, including text rewritten by
     * the formatter.
     */
    private void setCloseBtnStatus() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPhone.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The no-argument Handler is tied to the Looper of the thread that constructs this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.CODE_SUCCESS:// 验证码获取成功
                    // On success, obj carries a CodeMsg; on failure it carries a plain String.
                    CodeMsg codeMsg = (CodeMsg) msg.obj;
                    // The message is shown before the existence check, so it still appears if the
                    // page has gone.
                    showMsg(codeMsg.getMsg());
                    // A reply that comes after the screen was closed has no page left to change.
                    if (!hasExist()) {
                        break;
                    }
                    // The number is handed to the fragment tagged "code" before switching to
                    // screen type 5, so that screen already has it when it appears.
                    hide_keyboard_from(mActivity, mEtPhone);
                    ((HfVerifyCodeFragment) mActivity.getFragmentManager().findFragmentByTag("code")).setPhoneNum(mUserPhone);
                    ((YmLoginActivity) mActivity).showFragmentWithType(5);
                    break;

                case AppConfig.FLAG_FAIL:
                    String errMsg = (String) msg.obj;
                    showMsg(errMsg);
                    break;

                default:
                    break;
            }
        }
    };


    // Formats the phone number as "xxx xxxx xxxx" while typing
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Rebuilds the text as 3-4-4 groups and then repositions the cursor.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            // An emptied field returns here, before the button-disabling step further down.
            if (s == null || s.length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Spaces are dropped except those at positions 3 and 8. When the builder reaches
            // length 4 or 9 with a digit at the end, a space is inserted before that digit. Typing
            // "1234" gives "123 4".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // setText re-enters this watcher with the formatted text. That text then equals its
            // own rebuild, so no further rewrite happens.
            if (!sb.toString().equals(s.toString())) {
                // Example: typing "4" after "123" has start 3 and before 0. sb.charAt(3) is a
                // space, so index becomes 5 and the cursor lands after the "4". A deletion onto a
                // space moves the cursor back by one instead.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mEtPhone.setText(sb.toString());
                // A typed space that was dropped leaves sb shorter than the cursor.
                mEtPhone.setSelection(Math.min(index, sb.length()));
            }

            // 13 is 11 digits plus the two inserted spaces (3+1+4+1+4), so the button is enabled
            // only at full length.
            if (s.length() == 13) {
                mBtnGetCode.setEnabled(true);
            }

            // count 0 means nothing was inserted, i.e. a deletion. Deleting "4" from "123 4"
            // leaves "123 ", whose trailing space is cut to "123" with the cursor at the end.
            if (count == 0 && content.length() < 13) {
                mBtnGetCode.setEnabled(false);
                if (content.endsWith(" ")) {
                    mEtPhone.setText(content.substring(0, content.lastIndexOf(" ")));
                    mEtPhone.setSelection(mEtPhone.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public void cleanData() {
        // Null until initView runs; cleanData can be called before that. Clearing the text also
        // hides the clear icon through its watcher.
        if (mEtPhone != null) {
            mEtPhone.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Wipes the number whenever the fragment is hidden, so it is not still there when the
            // screen is shown again.
            cleanData();
        }
    }


}
