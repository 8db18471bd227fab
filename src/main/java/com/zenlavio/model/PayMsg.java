/*
 * Adds a pay URL and a bill number to Msg's result and msg; both can only be set.
 */
package com.zenlavio.model;

/**
 * Reply of a pay order (JSONParse.parseCenterToPay).
 */
public class PayMsg extends Msg {
    private String payUrl;
    private String billno;

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
}
