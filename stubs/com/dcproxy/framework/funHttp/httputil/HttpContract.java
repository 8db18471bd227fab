/* Stand-in for the host framework (com.dcproxy): not the real one. Paths on the framework's server (-Ddcproxy.host). */
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {
    /** Verifies the uid and token the SDK's login gave. */
    public static final String SDK_AUTHLOGIN = "/dcproxy/authLogin";
    /** Gives an order id for a payment. */
    public static final String SDK_ORDERID = "/dcproxy/orderId";
    /** Takes an event of the framework. */
    public static final String SDK_EVENT = "/dcproxy/event";
}
