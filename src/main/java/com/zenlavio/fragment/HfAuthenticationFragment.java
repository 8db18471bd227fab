/*
 * Collects a name and ID card number for real-name verification and passes them to
 * SdkManager.doAuth. Views are bound in initView once the activity exists. The confirm click
 * checks the inputs and the agreement box, then hands the local handler to doAuth, and replies
 * come back into handleMessage. Success is relayed to YmApi.handler, marks AppConfig.currUser as
 * real-named and closes the activity; failure shows the error text. The policy line gets three
 * clickable spans, each opening an AgreementDialog 360dp wide, and hiding the fragment empties
 * both fields.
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

import com.zenlavio.common.IFragmentCleanData;
import com.zenlavio.common.SdkManager;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.RealNameBean;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.view.HfToast;
import com.zenlavio.view.dialog.AgreementDialog;

public class HfAuthenticationFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {

    private View mView;
    private FrameLayout mIvback;
    private ImageView mIvCleanName, mIvCleanId;
    private EditText mEtName, mEtIdCard;
    private Button mBtnConfirm;
    private CheckBox mCbAgree;
    private TextView mTvPolicy;

    private String mName;
    private String mIdCard;

    /**
     * Receives the doAuth reply; the no-argument Handler binds to the Looper of the thread that
     * built the fragment, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //实名回调
                case AppConfig.REAL_NAME_SUCCESS:
                    RealNameBean realNameBean = (RealNameBean) msg.obj;
                    // A Message still being dispatched is marked in use and can't be sent again,
                    // so the payload is copied into a new one whose what is renamed from
                    // REAL_NAME_SUCCESS to FLAG_ANTIADDICT_SUCCESS for YmApi's listener.
                    Message message = new Message();
                    message.obj = realNameBean;
                    message.what = AppConfig.FLAG_ANTIADDICT_SUCCESS;
                    YmApi.handler.sendMessage(message);
                    // The shared current user is flagged as verified before the activity closes.
                    AppConfig.currUser.setRealName(true);
                    // Finishing the host activity ends the whole verification screen, not just
                    // this fragment.
                    getActivity().finish();
                    break;
                case AppConfig.FLAG_FAIL:
                    String error = (String) msg.obj;
                    showMsg(error);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids throughout are resolved by name at runtime through AppConfig.resourceId
        // rather than through a generated R class.
        mView = inflater.inflate(
                AppConfig.resourceId(mActivity, "hfsdk_dialog_realname_authentication", "layout"),
                container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set mView, which every findViewById in initView reads.
        initView();
    }

    private void initView() {
        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        // VISUALS equal to "1" hides the back button, so the jz_ivback branch of onClick can't be
        // reached by a tap.
        if (AppConfig.VISUALS.equals("1")) {
            mIvback.setVisibility(View.GONE);
        } else {
            mIvback.setVisibility(View.VISIBLE);
        }
        mEtName = mView.findViewById(AppConfig.resourceId(mActivity, "et_real_name", "id"));
        mEtIdCard = mView.findViewById(AppConfig.resourceId(mActivity, "et_identity_card", "id"));
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mActivity, "iv_real_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanId = mView.findViewById(AppConfig.resourceId(mActivity, "iv_identity_card_close", "id"));
        mIvCleanId.setOnClickListener(this);
        // Must come after both EditTexts and both clear icons are found, since the watchers it
        // adds touch all four.
        setCloseBtnStatus();
        mBtnConfirm = mView.findViewById(AppConfig.resourceId(mActivity, "btn_do_verify", "id"));
        mBtnConfirm.setOnClickListener(this);
        //隐私设置
        mCbAgree = mView.findViewById(AppConfig.resourceId(mActivity, "cb_register_phone", "id"));
        mTvPolicy = mView.findViewById(AppConfig.resourceId(mActivity, "tv_register_policy", "id"));
        // The spans set here only react to taps because of the LinkMovementMethod set below; the
        // transparent highlight stops the tapped keyword from flashing a selection colour.
        handlePrivacy();
        //设置点击隐私使可以点击，全局设置有点击事件的都设置这个
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (!hasExist()) {
            return;
        }
        // Ids come from runtime lookups rather than constants, so the views are told apart with an
        // if chain instead of a switch.
        if (v.getId() == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            // Backing out counts as a failed login: a toast, then YmApi.switchAccount, then the
            // activity closes.
            HfToast.showText(mActivity, "登录失败，请实名认证");
            YmApi.switchAccount();
            getActivity().finish();
        } else if (v.getId() == AppConfig.resourceId(mActivity, "btn_do_verify", "id")) {
            // Both inputs are trimmed, so whitespace-only entries fail the empty checks; no format
            // check is made on the ID number here.
            mName = mEtName.getText().toString().trim();
            mIdCard = mEtIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(mName)) {
                showMsg("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(mIdCard)) {
                showMsg("身份证号码不能为空");
                return;
            }
            // The agreement box is checked last, so an empty-field message takes priority over the
            // unchecked box.
            if (!mCbAgree.isChecked()) {
                showMsg("请阅读并勾选用户协议、隐私协议和认证服务协议");
                return;
            }
            // The handler above handles REAL_NAME_SUCCESS and FLAG_FAIL replies from this call.
            SdkManager.getInstance().doAuth(mActivity, handler, mName, mIdCard);
        } else if (v.getId() == AppConfig.resourceId(mActivity, "iv_real_name_close", "id")) {
            mEtName.setText("");
        } else if (v.getId() == AppConfig.resourceId(mActivity, "iv_identity_card_close", "id")) {
            mEtIdCard.setText("");
        }
    }


    private void handlePrivacy() {
        // Offsets are computed on the trimmed layout text, and that same string is what gets set
        // back, so spans line up with what is shown.
        String allText = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(allText);

        // The end offsets add each keyword's length: "认证服务协议" is 6 chars and the other two are 4
        // each.
        builder.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(allText, "认证服务协议"), StringUtil.getIndex(allText, "认证服务协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(allText, "用户协议"), StringUtil.getIndex(allText, "用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(allText, "隐私政策"), StringUtil.getIndex(allText, "隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvPolicy.setText(builder);
    }

    /**
     * 设置删除按钮的显示规则
     */
    private void setCloseBtnStatus() {
        //设置删除按钮的状态
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each clear icon is visible only while its field has text; tapping the icon sets
                // "" on the field, which fires this watcher again and hides the icon.
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });
        mEtIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the ID field and its clear icon.
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanId.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanId.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 清除输入的数据
     */
    @Override
    public void cleanData() {
        // All views are set together in initView, so a null ID field means initView hasn't run and
        // there is nothing to reset.
        if (mEtIdCard != null) {
            mEtName.setText("");
            mEtIdCard.setText("");
            // Re-enables the agreement box but leaves its checked state as it was.
            mCbAgree.setEnabled(true);
        }
    }

    //当fragment被设置隐藏时，清除数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding clears; showing again keeps whatever the fields hold.
        if (hidden) {
            cleanData();
        }
    }

    /**
     * 认证服务协议点击事件
     */
    private class PrivacyServiceSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Replaces the default link styling with a fixed colour and underline; the other two
            // spans use the same values.
            textPaint.setColor(Color.parseColor("#4e4d4d"));
            textPaint.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Opens the AGREE_SERVICE document under the same title as the keyword this span
            // covers.
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), AppConfig.AGREE_SERVICE, "认证服务协议");
            agreementDialog.show();
            // The width is set after show(), using 360dp converted to pixels by ScreenUtils.dp2px;
            // the other two spans do the same.
            WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 隐私协议点击事件
     */
    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(Color.parseColor("#4e4d4d"));
            textPaint.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {

            // isOfficial picks AGREE_OFFICIAL or TERMSOFSERVICEURL as the privacy document shown
            // under the title "隐私政策".
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL, "隐私政策");
            agreementDialog.show();
            WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 用户协议点击事件
     */
    private class UserAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(Color.parseColor("#4e4d4d"));
            textPaint.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // The dialog title "用户注册协议" differs from the span text "用户协议"; isOfficial picks
            // AGREE_USER_OFFICIAL or AGREE_USER.
            AgreementDialog agreementDialog = new AgreementDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial ? AppConfig.AGREE_USER_OFFICIAL : AppConfig.AGREE_USER, "用户注册协议");
            agreementDialog.show();
            WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(params);
        }
    }
}
