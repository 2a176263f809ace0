/*
 * Immutable holder of a user's PayPal payout details: the constructor sets all five strings once
 * and the getters only return them, so changing any detail means building a new instance.
 */
package com.brametor.fastearn.Models;

/**
 * PayPal payment details, stored into the user's profile.
 */
public class Paypal {
    private final String username;
    private final String type;
    private final String accountholder;
    private final String accounttitle;
    private final String uid;

    /**
     * No argument is checked, so null or empty strings are stored exactly as given.
     */
    public Paypal(String username, String type, String accountholder, String accounttitle, String uid) {
        this.username = username;
        this.type = type;
        this.accountholder = accountholder;
        this.accounttitle = accounttitle;
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public String getType() {
        return type;
    }

    public String getAccountholder() {
        return accountholder;
    }

    public String getAccounttitle() {
        return accounttitle;
    }

    public String getUid() {
        return uid;
    }
}
