/* Stand-in for the analytics SDK (not the real one): one SDK instance, for one app id. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IAppLogInstance {
    void init(Context context, InitConfig config);

    void start();

    void setEncryptAndCompress(boolean enable);

    /** Adds a field to the header of every upload; a null value removes it. */
    void setHeaderInfo(String key, Object value);

    void onResume(Activity activity);

    void onEventV3(String event, JSONObject params);

    /** Uploads the saved events now. */
    void flush();
}
