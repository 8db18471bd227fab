/*
 * Shows a loading view: the constructor inflates the hf_dialog_loading layout with the given
 * theme, and onCreate sets it as content; showing and dismissing are left to the caller.
 */
package com.zenlavio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlavio.config.AppConfig;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private View mView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "hf_dialog_loading", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }

}
