/* Stand-in for the host framework (com.dcproxy): not the real one. Holds what the game hands to the framework. */
package com.dcproxy.openapi;

import android.app.Activity;

import com.dcproxy.framework.plugin.IPayPlugin;
import com.dcproxy.framework.plugin.IUserPlugin;

import org.json.JSONObject;

public class JyslSDK {
    /** The game's callback for the framework's results (1 init ok, 2 init fail, 7 logout, 11 no order id). */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static final JyslSDK INSTANCE = new JyslSDK();

    private Activity activity;
    private IUserPlugin userPlugin;
    private IPayPlugin payPlugin;
    private ResultCallback resultCallback;

    public static JyslSDK getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IUserPlugin getUserPlugin() {
        return userPlugin;
    }

    public void setUserPlugin(IUserPlugin userPlugin) {
        this.userPlugin = userPlugin;
    }

    public IPayPlugin getPayPlugin() {
        return payPlugin;
    }

    public void setPayPlugin(IPayPlugin payPlugin) {
        this.payPlugin = payPlugin;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
