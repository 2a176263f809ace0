package com.brametor.fastearn.Models;

/**
 * One earning amount: the root "earning" node, or one of a user's totals.
 */
public class Earning {
    /**
     * Kept as text, so any arithmetic needs parsing first.
     */
    private String earning;

    public Earning() {
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }
}
