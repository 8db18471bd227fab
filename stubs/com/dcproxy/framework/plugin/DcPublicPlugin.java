/* Stand-in for the host framework (com.dcproxy): not the real one. Keeps the login data the framework's server verified. */
package com.dcproxy.framework.plugin;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static final DcPublicPlugin INSTANCE = new DcPublicPlugin();

    private volatile JSONObject loginData;

    public static DcPublicPlugin getInstance() {
        return INSTANCE;
    }

    public void loginSuccessData(JSONObject data) {
        loginData = data;
    }

    public JSONObject getLoginData() {
        return loginData;
    }
}
