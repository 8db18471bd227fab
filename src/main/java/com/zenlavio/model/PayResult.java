/*
 * Adds the paid order's first-charge text, subject, amount and pay_classic to Msg's result and
 * msg, each stored unchanged as a string.
 */
package com.zenlavio.model;

/**
 * Reply of the order check (JSONParse.parsePayResult): result true means the order is paid.
 */
public class PayResult extends Msg {
    private String firstcharge;
    private String subject;
    /**
     * Kept as text, so any sum taken from it has to be parsed by the code that reads it.
     */
    private String amount;
    private String pay_classic;

    public void setFirstcharge(String firstcharge) {
        this.firstcharge = firstcharge;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_classic() {
        return pay_classic;
    }

    public void setPay_classic(String pay_classic) {
        this.pay_classic = pay_classic;
    }
}
