/*
 * Shows a contact tip with a tappable QQ number. onCreate takes the number from AppConfig.initMap
 * under "qq", formats it into the hf_login_question_contact_qq string, and marks where it occurs
 * with TipsSpanStyle. Tapping the number copies it to the clipboard and shows a toast; the close
 * control dismisses the dialog.
 */
package com.zenlavio.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.view.HfToast;

public class CustomerServiceDialog extends Dialog {
    private Context mContext;
    private View mView;
    private String mQq;



    public CustomerServiceDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "hf_customer_tips_dialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        FrameLayout ivback = findViewById(AppConfig.resourceId(mContext, "jz_close", "id"));
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvQuestion = findViewById(AppConfig.resourceId(mContext, "tv_question_content", "id"));
        tvQuestion.setHighlightColor(Color.TRANSPARENT);
        // Needed for the ClickableSpan to receive taps; the transparent highlight color hides the
        // pressed background.
        tvQuestion.setMovementMethod(LinkMovementMethod.getInstance());
        // mQq must be non-null here, because its length sets the span end below and the tap
        // handler copies this same field.
        mQq = AppConfig.initMap.get("qq");
        String tips = mContext.getString(AppConfig.resourceId(mContext, "hf_login_question_contact_qq", "string"), mQq);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        // The span starts where getIndex finds the number in the formatted text and is as long as
        // the number; e.g. 12345 found at index 8 gives [8, 13).
        builder.setSpan(new TipsSpanStyle(), StringUtil.getIndex(tips, mQq), StringUtil.getIndex(tips, mQq) + mQq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQuestion.setText(builder);
    }

    private class TipsSpanStyle extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#140999"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            // Copies mQq, read in onCreate, as plain text under the label "Label", then confirms
            // with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label",mQq);
            clipboardManager.setPrimaryClip(clipData);
            HfToast.showText(mContext,"客服QQ复制成功");
        }
    }
}
