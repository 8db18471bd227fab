/*
 * Adds the pay config to Msg's result and msg: gold and money totals, a rate, an activity text,
 * the list of pay methods and the list of recharge rewards; only the pay methods can be read back.
 */
package com.zenlavio.model;

import java.util.List;

/**
 * Reply of the pay config request (JSONParse.parseGetPay).
 */
public class PayConfig extends Msg {
    private int glod;
    private int money;
    private int rate;
    private String activity;
    /**
     * Null until setPaylist is called; getPaylist returns the same list object that was set, so a
     * change made through either reference shows in both.
     */
    private List<PayData> paylist;
    private List<Reward> reward;

    public void setGlod(int glod) {
        this.glod = glod;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public List<PayData> getPaylist() {
        return paylist;
    }

    public void setPaylist(List<PayData> paylist) {
        this.paylist = paylist;
    }

    public void setReward(List<Reward> reward) {
        this.reward = reward;
    }
}
