/*
 * Bean holding a user's two earning totals as strings, so callers parse them before doing
 * arithmetic; the empty constructor and setters allow filling one field at a time.
 */
package com.brametor.fastearn.Models;

/**
 * A user's earnings from initial and from other tasks.
 */
public class TotalEarning {
    private String initialEarning;
    private String otherEarning;

    public TotalEarning() {
    }

    public String getInitialEarning() {
        return initialEarning;
    }

    public void setInitialEarning(String initialEarning) {
        this.initialEarning = initialEarning;
    }

    public String getOtherEarning() {
        return otherEarning;
    }

    public void setOtherEarning(String otherEarning) {
        this.otherEarning = otherEarning;
    }
}
