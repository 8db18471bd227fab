/*
 * Keeps one process-wide helper holding a single AutoLoginDialog, which it shows with a message,
 * an optional button and a cancel callback, and hides on request. The dialog is rebuilt only when
 * a different Context arrives; otherwise the same one is refilled and shown again. hideDialog does
 * nothing before the first showDialog.
 */
package com.zenlavio.utils;

import android.content.Context;
import android.view.View;

import com.zenlavio.config.AppConfig;
import com.zenlavio.view.AutoLoginDialog;

public class AutoLoginDialogHelper {

    private AutoLoginDialog mLoginDialog;
    /** The context mLoginDialog was built on; another context gets a dialog of its own. */
    private Context mContext;
    private static AutoLoginDialogHelper instance;

    private AutoLoginDialogHelper() {
    }

    /**
     * The synchronized lazy creation gives every caller the same instance.
     */
    public static synchronized AutoLoginDialogHelper getInstance() {
        if (instance == null) {
            instance = new AutoLoginDialogHelper();
        }
        return instance;
    }

    public void showDialog(Context context, String message, boolean isShowBtn, ClickListener clickListener) {
        // Contexts are compared by reference.
        if (mLoginDialog == null || mContext != context) {
            mContext = context;
            mLoginDialog = new AutoLoginDialog(context, AppConfig.resourceId(context, "dialogTransparent", "style"));
        }
        mLoginDialog.setContent(message);
        mLoginDialog.setShowBtn(isShowBtn);
        // Each call replaces the listener, so only the latest clickListener runs; it must be
        // non-null, or a click throws NullPointerException.
        mLoginDialog.setCancelListener(new AutoLoginDialog.CancelListener() {
            @Override
            public void onClick(View view) {
                clickListener.onCancelClick();
            }
        });
        mLoginDialog.show();
    }

    public void hideDialog() {
        if (mLoginDialog != null){
            mLoginDialog.dismissDialog();
        }
    }

    public interface ClickListener {
        void onCancelClick();
    }
}
