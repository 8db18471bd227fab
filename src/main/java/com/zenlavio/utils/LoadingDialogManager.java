/*
 * Holds at most one loading dialog for the whole app through a lazily created singleton.
 * showLoading dismisses any previous dialog and builds a new one that cannot be cancelled. If
 * AppManager's current activity differs from the given one, it rebuilds the dialog on that current
 * activity so it attaches to the screen in front. hideDialog dismisses the dialog but leaves the
 * field set.
 */
package com.zenlavio.utils;

import android.app.Activity;

import com.zenlavio.config.AppConfig;
import com.zenlavio.view.dialog.LoadingDialog;

public class LoadingDialogManager {
    private LoadingDialog mLoadingDialog;
    private static LoadingDialogManager instance=null;
    private LoadingDialogManager(){}
    //单例模式,防止创造多个对象
    public static synchronized LoadingDialogManager getInstance(){
        if(instance==null){
            instance=new LoadingDialogManager();
            return instance;
        }
        return instance;
    }
    public void showLoading(Activity activity){
        hideDialog();
        mLoadingDialog = new LoadingDialog(activity, AppConfig.resourceId(activity, "dialogTransparent", "style"));
        mLoadingDialog.setCancelable(false);
        if (AppManager.getAppManager().currentActivity()!=activity){
            if(mLoadingDialog!=null){
                mLoadingDialog.dismiss();
                mLoadingDialog=null;
            }
            mLoadingDialog = new LoadingDialog(AppManager.getAppManager().currentActivity(), AppConfig.resourceId(activity, "dialogTransparent", "style"));
            mLoadingDialog.setCancelable(false);
        }
        // The finishing check uses the activity that was passed in, even when the dialog was built
        // on the current activity instead.
        if(!mLoadingDialog.isShowing()&&!activity.isFinishing()){
            mLoadingDialog.show();
        }
    }

    public void hideDialog(){
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }
}
