/*
 * One-key login contract: initialize with an activity, then show or hide its dialog.
 */
package com.zenlavio.common;

import android.app.Activity;

public interface OneKeyInterface {


    /**
     * 初始化
     */
    void init(Activity mainActivity,InitListener listener);

    void showDialog();

    void hideDialog();

}
