/*
 * Shows the user-agreement dialog and stores acceptance in the private preferences file "game"
 * under the key "agreementStatus". loginAgreementDialog routes the dialog's button clicks by
 * resource id. Accepting saves the flag, calls the caller's AgreementCallback and closes the
 * dialog. Declining opens a second confirm dialog whose exit button ends the process.
 * getAgreementStatus reads the same flag, so callers can skip the dialog once it is true.
 */
package com.zenlavio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.view.HfNormalDialog;
import com.zenlavio.view.dialog.AgreementNormalDialog;

public class AgreementHelp {
    private volatile static AgreementHelp singleton;

    private AgreementHelp() {

    }

    public static AgreementHelp getInstance() {
        if (singleton == null) {
            synchronized (SdkManager.class) {
                if (singleton == null) {
                    singleton = new AgreementHelp();
                }
            }
        }
        return singleton;
    }

    private AgreementNormalDialog mAgreementNormalDialog;
    private HfNormalDialog mHfNormalDialog;

    /**
     * Returns false until the accept button has saved the flag, because the key defaults to false.
     */
    public boolean getAgreementStatus(Context context){
        SharedPreferences prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        return prefs.getBoolean("agreementStatus", false);
    }

    /**
     * The agreement dialog is not cancelable, so it closes only through the accept button;
     * declining leaves it open underneath the confirm dialog.
     */
    public void loginAgreementDialog(Context context, AgreementCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        mAgreementNormalDialog = new AgreementNormalDialog(context,
                AppConfig.resourceId(context, "hfsdk_MyDialog", "style"), new AgreementNormalDialog.agreeListener() {
            @Override
            public void onClick(View v) {
                // Decline button: asks for confirmation instead of closing the agreement.
                if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    mHfNormalDialog = new HfNormalDialog(context, AppConfig.resourceId(context, "hfsdk_MyDialog", "style"), new HfNormalDialog.Exitdialoglistener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == AppConfig.resourceId(context, "dialog_exit", "id")) {
                                // Exit ends the whole process with status 0, so the agreement
                                // callback never fires.
                                System.exit(0);
                            } else if (v.getId() == AppConfig.resourceId(context, "dialog_cancel", "id")) {
                                // Cancel closes only the confirm dialog, and the agreement dialog
                                // stays up for another choice.
                                mHfNormalDialog.dismiss();
                            }
                        }
                    });
                    mHfNormalDialog.setDialogText("不同意授权将无法进行游戏。是否确认取消并退出游戏？", "取消授权", "我再想想");
                    mHfNormalDialog.show();
                } else if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    // commit writes synchronously before onAgree runs, so a getAgreementStatus
                    // call inside the callback already sees true.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("agreementStatus", true);
                    edit.commit();
                    callback.onAgree();
                    mAgreementNormalDialog.dismiss();
                }
            }
        });
        Window dialogWindow = mAgreementNormalDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed at 360 dp and converted to pixels for the device's density.
        lp.width = ScreenUtils.dp2px(context, 360);
        dialogWindow.setAttributes(lp);
        mAgreementNormalDialog.setCancelable(false);
        mAgreementNormalDialog.show();
    }

    public interface AgreementCallback {
        void onAgree();
    }
}
