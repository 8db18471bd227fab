/*
 * Holds one pay method: paychar and payname can be written and read, overdrawn only written; each
 * starts as null or 0 until set.
 */
package com.zenlavio.model;

/**
 * One pay method of the pay config.
 */
public class PayData {
    private long overdrawn;
    private String paychar;
    private String payname;

    public void setOverdrawn(long overdrawn) {
        this.overdrawn = overdrawn;
    }

    public String getPaychar() {
        return paychar;
    }

    public void setPaychar(String paychar) {
        this.paychar = paychar;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }
}
