/*
 * A top-anchored login greeting banner: it shows "<name>, welcome into the game", slides down when
 * shown and slides up before it closes. The name and the cancel button's visibility are read
 * inside initView during construction, so later changes must go through setContent or setShowBtn.
 * The cancel button only forwards its click to a CancelListener; closing the banner is the
 * caller's job, through dismissDialog.
 */
package com.zenlavio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

public class AutoLoginDialog extends Dialog implements View.OnClickListener {
    private boolean showCancelBtn;
    private String mUserName;
    private Button button;
    private Context mContext;
    private TextView tvUserName;
    private FrameLayout mFlMain;
    private CancelListener mListener;

    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initView(context);
    }

    /**
     * The fields are assigned before initView because initView reads showCancelBtn and mUserName.
     */
    public AutoLoginDialog(Context context, int theme, String userName, boolean showCancelButton, CancelListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mUserName = userName;
        this.showCancelBtn = showCancelButton;
        initView(context);
    }

    /**
     * mUserName is still null here, so String.format renders the greeting as "null，欢迎进入游戏" until
     * setContent is called.
     */
    public AutoLoginDialog(Context context, boolean showCancelBtn) {
        super(context);
        this.mContext = context;
        this.showCancelBtn = showCancelBtn;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_login_dialog", "layout"), null);
        Window dialogWindow = getWindow();
        // With TOP gravity and a transparent window background, only the inflated banner is
        // visible, at the top of the screen.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(view);

        button = view.findViewById(AppConfig.resourceId(mContext, "button_cancel", "id"));
        button.setOnClickListener(this);
        tvUserName = view.findViewById(AppConfig.resourceId(mContext, "tv_username", "id"));
        mFlMain = view.findViewById(AppConfig.resourceId(mContext, "fl_main", "id"));


        // showCancelBtn defaults to false, so the two-argument constructor hides the button.
        if (!showCancelBtn) {
            button.setVisibility(View.GONE);
        }
        tvUserName.setText(String.format("%s，欢迎进入游戏", mUserName));
    }

    @Override
    public void show() {
        super.show();
        // The dialog is shown first, then mFlMain slides from -100 px to 0 over 500 ms.
        animationIn(500);
    }

    /**
     * This does not close the dialog at once: it closes from the animation's end callback, about
     * 600 ms later.
     */
    public void dismissDialog() {
        animationOut(600);

    }

    public void animationIn(int duration) {
        float start = -100;
        float end = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, "translationY", start, end);
        animator.setDuration(duration).start();
    }

    /**
     * The banner moves from 0 to -300 px, past the -100 px start of animationIn, so it leaves the
     * top edge before dismiss runs.
     */
    public void animationOut(int duration) {
        float start = 0;
        float end = -300;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, "translationY", start, end);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AutoLoginDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A listener must be set, through the constructor or setCancelListener, before the button
        // is clicked.
        mListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setContent(String username) {
        tvUserName.setText(String.format("%s，欢迎进入游戏", username));
    }

    /**
     * Passing false changes nothing; the button keeps its current visibility.
     */
    public void setShowBtn(boolean show) {
        if (show) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelListener(CancelListener listener) {
        this.mListener = listener;
    }

    public interface CancelListener {
        void onClick(View v);
    }
}
