/*
 * Collects a real name and ID card number for identity verification. The constructor inflates the
 * hfsdk_dialog_realname_authentication layout. onCreate binds the fields, clear icons, confirm
 * button, agreement checkbox and policy line, routing back, clear-icon and confirm clicks to this
 * dialog's onClick. setCloseBtnStatus ties each clear icon's visibility to whether its field has
 * text, and handlePrivacy makes three titles in the policy line open 360dp-wide AgreementDialog
 * pages whose URLs come from AppConfig.
 */
package com.zenlavio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.StringUtil;

public class RealNameDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;

    private FrameLayout mIvback;
    private EditText mEtName;
    private EditText mEtIdCard;
    private ImageView mIvCleanName;
    private ImageView mIvCleanId;
    private Button mBtnConfirm;
    private String mName;
    private String mIdCard;
    private TextView mTvPolicy;
    private CheckBox mCbAgree;

    public RealNameDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "hfsdk_dialog_realname_authentication", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Views are looked up on mView, which setContentView just installed, so this finds the
        // same views as the dialog's own findViewById.
        mIvback = mView.findViewById(AppConfig.resourceId(mContext, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        mEtName = mView.findViewById(AppConfig.resourceId(mContext, "et_real_name", "id"));
        mEtIdCard = mView.findViewById(AppConfig.resourceId(mContext, "et_identity_card", "id"));
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mContext, "iv_real_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanId = mView.findViewById(AppConfig.resourceId(mContext, "iv_identity_card_close", "id"));
        mIvCleanId.setOnClickListener(this);
        // Must follow the lookups of both EditTexts and both clear icons, since the watchers it
        // adds use all four.
        setCloseBtnStatus();
        mBtnConfirm = mView.findViewById(AppConfig.resourceId(mContext, "btn_do_verify", "id"));
        mBtnConfirm.setOnClickListener(this);
        mCbAgree = mView.findViewById(AppConfig.resourceId(mContext, "cb_register_phone", "id"));
        mTvPolicy = mView.findViewById(AppConfig.resourceId(mContext, "tv_register_policy", "id"));
        // handlePrivacy replaces the layout's policy text with spans; LinkMovementMethod, set
        // next, lets those spans receive taps, and the transparent highlight color hides the
        // pressed background.
        handlePrivacy();
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks three titles in the trimmed policy text as clickable, each starting where
     * StringUtil.getIndex finds it and as long as the title: 认证服务协议 is six characters, 用户协议 and
     * 隐私政策 four each. Example: 认证服务协议 found at 5 gives [5, 11). Building from the trimmed string
     * keeps the indices in line with the text set back on mTvPolicy.
     */
    private void handlePrivacy() {
        String privacyString = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(privacyString);
        builder.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(privacyString, "认证服务协议"), StringUtil.getIndex(privacyString, "认证服务协议") + "认证服务协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(privacyString, "用户协议"), StringUtil.getIndex(privacyString, "用户协议") + "用户协议".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(privacyString, "隐私政策"), StringUtil.getIndex(privacyString, "隐私政策") + "隐私政策".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(builder);
    }

    /**
     * Adds a TextWatcher to each field that shows its clear icon while the field has text and
     * hides it with GONE once it is empty; typing one character shows the icon, and deleting it
     * hides the icon again. Watchers react only to later edits, so the icons start as the layout
     * sets them.
     */
    private void setCloseBtnStatus() {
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
        mEtIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanId.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanId.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    //隐私政策
    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // All three links share this style, dark grey and underlined, replacing the default
            // link look.
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View view) {
            // Opens the privacy policy, using AGREE_OFFICIAL when AppConfig.isOfficial is set and
            // TERMSOFSERVICEURL otherwise; after show(), the window width is set to 360dp
            // converted with ScreenUtils.dp2px.
            AgreementDialog dialog = new AgreementDialog(mContext,AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), AppConfig.isOfficial?AppConfig.AGREE_OFFICIAL:AppConfig.TERMSOFSERVICEURL, "隐私政策");
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mContext, 360);
            dialog.getWindow().setAttributes(params);
        }
    }

    //用户协议
    private class UserAgreementSpanStyle extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View v) {
            // User-agreement link: AGREE_USER_OFFICIAL or AGREE_USER by AppConfig.isOfficial,
            // shown under the title 用户注册协议.
            AgreementDialog dialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), AppConfig.isOfficial?AppConfig.AGREE_USER_OFFICIAL:AppConfig.AGREE_USER, "用户注册协议");
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mContext, 360);
            dialog.getWindow().setAttributes(params);
        }
    }

    //认证服务协议
    private class PrivacyServiceSpanStyle extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // The service-agreement link has one URL, AppConfig.AGREE_SERVICE, whatever
            // AppConfig.isOfficial holds.
            AgreementDialog dialog = new AgreementDialog(mContext,AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), AppConfig.AGREE_SERVICE, "认证服务协议");
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mContext, 360);
            dialog.getWindow().setAttributes(params);
        }
    }
}
