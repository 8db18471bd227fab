/*
 * Footer bar with add, delete and complete controls, inflated from a layout that is looked up by
 * name. Delete and complete switch between two states: delete mode shows the complete label and
 * hides the handle group, and complete restores them. Each switch reports once to the single
 * listener. The click handlers call the listener without a null check, so setOnHandleListener must
 * be called before the user can tap anything.
 */
package com.zenlavio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

/**
 * 添加、删除视图的类
 */

public class ListBottomView extends LinearLayout {
    private View mView;
    private LinearLayout mLlAdd;
    private LinearLayout mLlDel;
    private LinearLayout mLlHandle;
    private TextView mTvComplete;
    private boolean idDelete = false;
    private clickListener mListener;

    public ListBottomView(Context context) {
        this(context,null);
    }

    public ListBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ListBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Passing this as the root attaches the inflated layout to this LinearLayout, so mView is
        // this view itself and the lookups below search its new children.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"hf_wigdet_list_footer_view","layout"), this);
        mLlAdd = (LinearLayout) mView.findViewById(AppConfig.resourceId(context,"ll_add_user","id"));
        mLlDel = (LinearLayout) mView.findViewById(AppConfig.resourceId(context,"ll_delete_user","id"));
        mTvComplete = (TextView) mView.findViewById(AppConfig.resourceId(context,"tv_complete","id"));
        mLlHandle = (LinearLayout) mView.findViewById(AppConfig.resourceId(context,"ll_handle","id"));

        mLlAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdd();
            }
        });
        mLlDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the complete label is hidden. Further taps while already in
                // delete mode change nothing and do not fire onDelete again.
                if (mTvComplete.getVisibility() == GONE){
                    mTvComplete.setVisibility(VISIBLE);
                    mLlHandle.setVisibility(GONE);
                    mListener.onDelete();
                }
            }
        });
        mTvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the delete guard: only a visible complete label can leave delete mode,
                // so onComplete fires once per switch.
                if (mLlHandle.getVisibility() == GONE){
                    mLlHandle.setVisibility(VISIBLE);
                    mTvComplete.setVisibility(GONE);
                    mListener.onComplete();
                }
            }
        });
    }

    public void setOnHandleListener(clickListener listener){
        mListener = listener;
    }

    /**
     * Callbacks for the footer: add fires on every tap, while delete and complete fire only when
     * the bar actually changes state.
     */
    public interface clickListener{
        void onAdd();
        void onDelete();
        void onComplete();
    }
}
