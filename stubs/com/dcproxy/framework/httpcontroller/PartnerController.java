/* Stand-in for the host framework (com.dcproxy): not the real one. Asks the framework's server for an order id. */
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /** Answers {orderId, payType} on the main thread, or the reason it has none. */
    public static void SdkParentOrderId(SortedMap<String, String> params, DcPayParam payParam, final SuccessCallback callback) {
        DcHttp.url(HttpContract.SDK_ORDERID).param(params).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
                callback.onFaile("bad reply");
            }

            @Override
            public void onFail(JSONObject data) {
                callback.onFaile(data.optString("msg"));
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
