/*
 * Routes payment for this channel. pay hands the request straight to the ProxyPluginSDK singleton.
 * The static payOrderId copies user, product, price, role and extension fields into a map, asks
 * PartnerController for an order id, and passes the outcome back through the caller's callback.
 */
package com.prilelor.jinke.plugin;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.IPayPlugin;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.jinke.ProxyPluginSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyPayPlugin implements IPayPlugin{
    @Override
    public void pay(DcPayParam param) {
        ProxyPluginSDK.getInstance().pay(param);
    }

    public static void payOrderId(String uid, final DcPayParam payParam, final PartnerController.SuccessCallback callback) {
        // A TreeMap, so the keys iterate in alphabetical order (extension, money, productId, and
        // so on) whatever order they are put in.
        SortedMap<String, String> sdkParam = new TreeMap<>();
        sdkParam.put("userID", uid);
        sdkParam.put("productId", payParam.getProductId());
        sdkParam.put("productName", payParam.getProductName());
        // The price becomes text through string concatenation.
        sdkParam.put("money", payParam.getPrice()+"");
        sdkParam.put("roleID", payParam.getRoleId());
        sdkParam.put("roleName", payParam.getRoleName());
        sdkParam.put("extension", payParam.getExtension());
        PartnerController.SdkParentOrderId(sdkParam, payParam, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                if (callback != null) {
                    callback.onSuccess(jsObj);
                }
            }

            @Override
            public void onFaile(String msg) {
                // On failure it first reports result code 11, with a message saying the order
                // number could not be fetched, to the global result callback. Only then does it
                // forward msg; a null callback is skipped.
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'获取订单号失败'}"));
                if (callback != null) {
                    callback.onFaile(msg);
                }
            }
        });

    }

}
