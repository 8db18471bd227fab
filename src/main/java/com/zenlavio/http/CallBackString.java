package com.zenlavio.http;

/**
 * Receives the reply of one request made by UrlHttpUtil, on the main thread: the body text of a
 * successful reply, or the failure.
 */
public abstract class CallBackString {

    /**
     * The body of a 2xx reply; null when the reply had no body.
     */
    public abstract void onResponse(String response);

    /**
     * The HTTP status of a reply that was not 2xx, or -1 when no reply came (msg then tells why).
     */
    public abstract void onFailure(int code, String msg);

    /**
     * Hands the raw reply to onResponse or onFailure.
     */
    void deliver(RealResponse response, String body) {
        if (response.exception == null && response.code >= 200 && response.code < 300) {
            // An empty body also arrives as null.
            onResponse(body == null || body.isEmpty() ? null : body);
        } else {
            // An exception wins over the status, so a 200 whose body failed to read arrives as
            // onFailure(200, exception text).
            onFailure(response.code, response.exception != null ? String.valueOf(response.exception) : body);
        }
    }
}
