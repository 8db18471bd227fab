/* Stand-in for the analytics SDK (not the real one): the app's default SDK instance, and new instances. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public final class AppLog {
    private static final AppLogInstance DEFAULT = new AppLogInstance();

    private AppLog() {
    }

    public static IAppLogInstance newInstance() {
        return new AppLogInstance();
    }

    public static void init(Context context, InitConfig config) {
        DEFAULT.init(context, config);
    }

    public static void setEncryptAndCompress(boolean enable) {
        DEFAULT.setEncryptAndCompress(enable);
    }

    public static void onResume(Activity activity) {
        DEFAULT.onResume(activity);
    }

    public static void onPause(Activity activity) {
        DEFAULT.onPause(activity);
    }

    public static void onEventV3(String event, JSONObject params) {
        DEFAULT.onEventV3(event, params);
    }
}
