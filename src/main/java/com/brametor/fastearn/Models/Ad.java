/*
 * Mutable bean holding two ad unit strings, with an empty constructor and getter and setter pairs
 * so it can be created empty and filled by property name.
 */
package com.brametor.fastearn.Models;

/**
 * The ad unit values read from the "Ads" node.
 */
public class Ad {
    private String bannerad;
    private String interstitialad;

    /**
     * Every field stays null until its setter runs.
     */
    public Ad() {
    }

    public String getBannerad() {
        return bannerad;
    }

    public void setBannerad(String bannerad) {
        this.bannerad = bannerad;
    }

    public String getInterstitialad() {
        return interstitialad;
    }

    public void setInterstitialad(String interstitialad) {
        this.interstitialad = interstitialad;
    }
}
