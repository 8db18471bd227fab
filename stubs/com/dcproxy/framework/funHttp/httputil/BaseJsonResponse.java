/*
 * Stand-in for the host framework (com.dcproxy): not the real one. Receives a reply of the framework's server,
 * {status:bool, msg, data:object|array}, on the main thread.
 */
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    public abstract void onSuccess(JSONObject data);

    public abstract void onSuccess(JSONArray data);

    /** The whole reply (its msg says why), or {msg} when no reply came. */
    public abstract void onFail(JSONObject data);

    public abstract void onMessage(String message);

    public abstract void onComplete();

    /** Hands a reply body on, or the failure when there is none (body null). */
    void deliver(String body, String failure) {
        JSONObject reply;
        try {
            reply = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            reply = null;
            failure = "bad reply: " + e.getMessage();
        }
        if (reply != null && reply.optBoolean("status")) {
            JSONArray array = reply.optJSONArray("data");
            if (array != null) {
                onSuccess(array);
            } else {
                JSONObject data = reply.optJSONObject("data");
                onSuccess(data == null ? new JSONObject() : data);
            }
        } else {
            if (reply == null) {
                reply = new JSONObject();
                try {
                    reply.put("msg", failure);
                } catch (JSONException ignored) {
                }
            }
            onFail(reply);
            String msg = reply.optString("msg");
            if (!msg.isEmpty()) {
                onMessage(msg);
            }
        }
        onComplete();
    }
}
