package com.zenlavio.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavio.config.AppConfig;
import com.zenlavio.sdk.PayDataRequest;

/**
 * The pay page of an order ("url"); "type" is the result code that JsInterface.JavaScriptgetCheckPay
 * sets. While it is open a payment runs (AppConfig.ispay); closing it hands the order to the game.
 */
public class YmPaywebActivity extends YmUserinfoActivity {
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        // This is set before super.onCreate loads the page, so it holds from the first load.
        AppConfig.ispay = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order is reported only on a real finish, not when the activity is recreated.
        if (isFinishing()) {
            PayDataRequest.callBack(TextUtils.isEmpty(AppConfig.billno) ? "close" : AppConfig.billno);
        }
    }
}
