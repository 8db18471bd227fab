/*
 * A general two-button dialog whose message and button labels are set by the caller. Both buttons
 * send their clicks to one Exitdialoglistener, which tells them apart by the view it receives. The
 * layout is inflated in the constructor, but it is attached as the content view only in onCreate.
 */
package com.zenlavio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

public class HfNormalDialog extends Dialog implements View.OnClickListener {

    private View mView;

    private Context mContext;
    private Button mExitebt, mCancelbt;
    private TextView mTvContent;
    private Exitdialoglistener mExitdialoglistener;


    /**
     * interface 通过点定义控件的点击事件，对多次按钮进行监听
     **/
    public interface Exitdialoglistener {
        void onClick(View button);
    }

    public HfNormalDialog(Context context, int theme, Exitdialoglistener clickListener) {
        super(context, theme);
        this.mContext = context;
        this.mExitdialoglistener = clickListener;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_exit_dialog", "layout"), null);
        initView();
    }

    /**
     * The views are found on mView rather than on the dialog, because the content view is not set
     * until onCreate.
     */
    private void initView() {
        mExitebt = mView.findViewById(AppConfig.resourceId(mContext, "dialog_exit", "id"));
        mCancelbt = mView.findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
        mTvContent = mView.findViewById(AppConfig.resourceId(mContext, "tv_content", "id"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is attached only here, when the dialog is first created, usually on the first
        // show.
        setContentView(mView);
    }

    /**
     * 提供给外部显示文本的方法和按钮执行的文本
     */
    public void setDialogText(String content, String exitString, String cancelString) {
        // This can be called before show, because the views come from the already inflated mView.
        mCancelbt.setText(cancelString);
        mExitebt.setText(exitString);
        mTvContent.setText(content);
    }


    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself; closing it is left to the listener, which must be
        // non-null.
        this.mExitdialoglistener.onClick(v);
    }


}
