package com.zenlavio.model;

/**
 * One recharge reward of the pay config.
 */
public class Reward {
    private int amount;
    /**
     * award is a double while amount is an int, so a fractional award is kept.
     */
    private double award;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAward(double award) {
        this.award = award;
    }
}
