/* Stand-in for the host framework (com.dcproxy): not the real one. Sends an event to the framework's server. */
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.util.DcLogUtil;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventController {
    public static void sendEvent(String name, String type, String deviceId, String value) {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("event", name);
        params.put("type", type);
        params.put("device_id", deviceId);
        params.put("value", value);
        DcHttp.url(HttpContract.SDK_EVENT).param(params).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(JSONObject data) {
                DcLogUtil.e("EventController", "event not sent: " + data.optString("msg"));
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
