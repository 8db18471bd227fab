/*
 * A blocking anti-addiction dialog for the game: setDialogInfo picks one of four modes, and the
 * mode sets the main button's label and whether the second button shows. A click on the main
 * button either ends the whole process or only closes the dialog, depending on the stored mode.
 * The second button opens YmUserinfoActivity with the AppConfig.AUTHENTICATION address. Views and
 * layout are found by resource name through AppConfig.resourceId, so setDialogInfo must run before
 * the dialog is shown for the buttons to match the mode.
 */
package com.zenlavio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.config.AppConfig;

public class AntiAddictDialog extends Dialog implements View.OnClickListener {
    /**
     * The four modes differ in two ways: whether the main button exits the process, and whether
     * the second button is visible.
     */
    public static final int TYPE_EXIT = 1;
    public static final int TYPE_WARN = 2;
    public static final int TYPE_REAL_NAME = 3;
    public static final int TYPE_WARN_REAL_NAME = 4;

    private View mView;

    private Context mContext;
    private Button mExitebt, mCancelbt;
    private TextView mTvContent;
    private String content;
    private int mType;


    public AntiAddictDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // The layout is resolved by name at runtime instead of through a generated R field; the
        // same lookup style is used for every view id below.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_antiaddict_dialog", "layout"), null);
        setContentView(mView);

        mExitebt = findViewById(AppConfig.resourceId(mContext, "dialog_exit", "id"));
        mCancelbt = findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
        mTvContent = findViewById(AppConfig.resourceId(mContext, "tv_content", "id"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);

        // Neither the back key nor a touch outside closes the dialog, so the user must press one
        // of its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The type is stored for onClick. For a value outside 1 to 4, the buttons keep the state left
     * by the layout or by an earlier call.
     */
    public void setDialogInfo(String content, int type) {
        this.mType = type;
        setViewVisibility(type);
        mTvContent.setText(content);
    }

    private void setViewVisibility(int type) {
        switch (type) {
            case TYPE_EXIT:
                mExitebt.setText("退出游戏");
                mCancelbt.setVisibility(View.GONE);
                break;
            case TYPE_WARN:
                mExitebt.setText("确定");
                mCancelbt.setVisibility(View.GONE);
                break;
            case TYPE_REAL_NAME:
                mExitebt.setText("退出游戏");
                mCancelbt.setVisibility(View.VISIBLE);
                break;
            case TYPE_WARN_REAL_NAME:
                mExitebt.setText("确定");
                mCancelbt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The clicked id is compared with the id resolved again by name, not with the cached
        // button fields.
        if (v.getId() == AppConfig.resourceId(mContext, "dialog_exit", "id")) {
            // Modes 1 and 3 terminate the process with System.exit(0); modes 2 and 4 only close
            // the dialog.
            if (mType == TYPE_EXIT || mType == TYPE_REAL_NAME) {
                System.exit(0);
            } else {
                this.dismiss();
            }

        } else if (v.getId() == AppConfig.resourceId(mContext, "dialog_cancel", "id")) {
            // The dialog stays open; the activity is started on top of it.
            turnToIntent(AppConfig.AUTHENTICATION, "AUTHENTICATION");

        }
    }

    /**
     * 加载warnurl
     **/
    public void turnToIntent(String warnurl, String type) {
        // A null or empty address makes the call do nothing.
        if (TextUtils.isEmpty(warnurl)) {
            return;
        }

        Intent intent = new Intent();
        // NEW_TASK lets the activity start even when mContext is not an Activity; SINGLE_TOP
        // reuses an instance already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", warnurl);
        intent.putExtra("type", type);
        intent.setClass(mContext, YmUserinfoActivity.class);
        mContext.startActivity(intent);

    }

}
