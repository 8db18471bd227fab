/*
 * Hands one-key login to an implementation that it loads by reflection from a fixed class name, so
 * that module is optional. init creates the instance and forwards to it. showDialog and hideDialog
 * do nothing until that instance exists. hasOneKenLibrary only checks whether the class can be
 * loaded. isNeedOneKey offers one-key login only when no previous login is stored.
 */
package com.zenlavio.common;

import android.app.Activity;
import android.content.Context;

import com.zenlavio.utils.Seference;

public class OneKeyLoginHelper implements OneKeyInterface{

    private static final String TAG = "OneKeyLoginHelper";

    private Context context;
    private OneKeyInterface mOneKeyInterfaceManager;

    public OneKeyLoginHelper(Context context) {
        this.context = context;
    }

    /**
     * 根据是否登录过，判断是否需要显示一键登录
     */
    public boolean isNeedOneKey(){
        //已经登录过，那么就不显示
        Seference seference = new Seference(context);
        return !seference.hasLastLogin();
    }

    @Override
    public void init(Activity mainActivity, InitListener listener) {
        try {

            // newInstance needs a public no-argument constructor. A missing class, a failed cast,
            // or an exception thrown by the delegate's init all reach the catch, which reports
            // fail to the listener.
            mOneKeyInterfaceManager = (OneKeyInterface) Class.forName("com.jzsdk.onkeyLogin.manager.OneKeyLoginManager").newInstance();
            mOneKeyInterfaceManager.init(mainActivity,listener);

        } catch (Exception e) {
            e.printStackTrace();
            listener.fail("fail");
        }
    }

    @Override
    public void showDialog(){
        if (mOneKeyInterfaceManager != null){
            mOneKeyInterfaceManager.showDialog();
        }
    }

    @Override
    public void hideDialog(){
        if (mOneKeyInterfaceManager != null){
            mOneKeyInterfaceManager.hideDialog();
        }
    }

    public boolean hasOneKenLibrary() {
        boolean isSuccess = false;
        try {
            //检查一键登录库是否存在
            Class.forName("com.jzsdk.onkeyLogin.manager.OneKeyLoginManager");
            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
