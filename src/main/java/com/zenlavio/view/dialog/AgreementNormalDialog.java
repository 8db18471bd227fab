/*
 * Asks the user to agree or not agree to the service terms. onCreate fills the shared
 * hfsdk_update_dialog layout with its content area, two labelled buttons and a policy line, and
 * handlePrivacy turns the bracketed privacy-policy and user-agreement titles in that line into
 * links. Both buttons report to the agreeListener passed to the constructor, which tells them
 * apart by the View it receives. Each link opens an AgreementDialog 360dp wide, choosing the
 * official or other URL from AppConfig.isOfficial.
 */
package com.zenlavio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.StringUtil;

public class AgreementNormalDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private View mView;
    private TextView mTvContent;
    private TextView mTvPolicy;
    private Button disagreeButton;
    private Button agreeButton;
    /**
     * Receives both button clicks; the clicked View is passed through unchanged so the listener
     * can tell agree from not agree.
     */
    private agreeListener mListener;
    public AgreementNormalDialog(Context context, int theme, final agreeListener listener) {
        super(context, theme);
        mContext = context;
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_update_dialog", "layout"), null);
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v);
    }

    public interface agreeListener{
        public void onClick(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        RelativeLayout rl_content = findViewById(AppConfig.resourceId(mContext, "rl_content", "id"));
        rl_content.setVisibility(View.VISIBLE);
        disagreeButton = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
        // setText with an int takes a string resource id, so the labels come from
        // hf_text_not_agree and hf_text_agree.
        disagreeButton.setText(AppConfig.resourceId(mContext, "hf_text_not_agree", "string"));
        agreeButton = findViewById(AppConfig.resourceId(mContext, "button_updata", "id"));
        agreeButton.setText(AppConfig.resourceId(mContext, "hf_text_agree", "string"));
        TextView tv_title = findViewById(AppConfig.resourceId(mContext, "title", "id"));
        tv_title.setVisibility(View.VISIBLE);
        mTvPolicy = findViewById(AppConfig.resourceId(mContext, "tv_agreement_rule", "id"));
        mTvPolicy.setVisibility(View.VISIBLE);
        // Must run after mTvPolicy is found, since it rewrites the text the layout put there;
        // LinkMovementMethod, set next, is what lets the spans receive taps, and the transparent
        // highlight hides the pressed background.
        handlePrivacy();
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

    }

    /**
     * Marks two ranges of the trimmed policy text as clickable. The privacy span starts at 《隐 and
     * covers the six characters of 《隐私政策》; the user-agreement span runs from 《用 to just past 议》,
     * so it covers whatever title sits between. Example: with 《用 at 10 and 议》 at 16 the span is
     * [10, 18), the eight characters of 《用户注册协议》.
     */
    private void handlePrivacy() {
        String privacyString = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(privacyString);
        builder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(privacyString, "《隐"), StringUtil.getIndex(privacyString, "《隐") + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(privacyString, "《用"), StringUtil.getIndex(privacyString, "议》") + "议》".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(builder);
    }

    //隐私政策
    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link light blue without underline, replacing ClickableSpan's default link
            // look.
            ds.setColor(Color.parseColor("#64B5F6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            AgreementDialog dialog = new AgreementDialog(mContext,AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), AppConfig.isOfficial?AppConfig.AGREE_OFFICIAL:AppConfig.TERMSOFSERVICEURL, "隐私政策");
            dialog.show();
            // Width is set after show(), once the dialog's window is displayed; ScreenUtils.dp2px
            // converts 360dp to pixels for the window's layout params.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mContext, 360);
            dialog.getWindow().setAttributes(params);
        }
    }

    //用户协议
    private class UserAgreementSpanStyle extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#64B5F6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Same flow as the privacy link, titled 用户注册协议 and choosing AGREE_USER_OFFICIAL or
            // AGREE_USER by AppConfig.isOfficial.
            AgreementDialog dialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"), AppConfig.isOfficial?AppConfig.AGREE_USER_OFFICIAL:AppConfig.AGREE_USER, "用户注册协议");
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.dp2px(mContext, 360);
            dialog.getWindow().setAttributes(params);
        }
    }

}
