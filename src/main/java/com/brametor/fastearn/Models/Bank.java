/*
 * Immutable record of six strings that BankActivity builds from the intent's "user" extra, the
 * fixed type "Bank", the three form fields and the Firebase uid. It has getters only, so its
 * values can be read out but not changed after construction.
 */
package com.brametor.fastearn.Models;

/**
 * Bank payment details, stored into the user's profile.
 */
public class Bank {
    private final String username;
    private final String type;
    private final String accountholder;
    private final String bank;
    private final String iban;
    private final String uid;

    /**
     * The parameter order is username, type, holder, bank, IBAN, uid. Callers must keep it,
     * because all six are strings and a swap is not caught when the code compiles.
     */
    public Bank(String username, String type, String accountholder, String bank, String iban, String uid) {
        this.username = username;
        this.type = type;
        this.accountholder = accountholder;
        this.bank = bank;
        this.iban = iban;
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

    public String getBank() {
        return bank;
    }

    public String getIban() {
        return iban;
    }

    public String getUid() {
        return uid;
    }
}
