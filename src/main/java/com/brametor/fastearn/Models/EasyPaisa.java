/*
 * Immutable record of seven strings that EasyPaisaActivity builds from the intent's "user" extra,
 * the fixed type "EasyPaisa", the four form fields and the Firebase uid. It has getters only and
 * no setters, so its values are fixed once built.
 */
package com.brametor.fastearn.Models;

/**
 * EasyPaisa payment details, stored into the user's profile.
 */
public class EasyPaisa {
    private final String username;
    private final String type;
    private final String accountholder;
    private final String cnic;
    private final String iban;
    private final String mobilenumber;
    private final String uid;

    /**
     * All seven parameters are strings, in the order username, type, holder, CNIC, IBAN, mobile
     * number, uid. A swapped argument is not caught when the code compiles.
     */
    public EasyPaisa(String username, String type, String accountholder, String cnic, String iban, String mobilenumber, String uid) {
        this.username = username;
        this.type = type;
        this.accountholder = accountholder;
        this.cnic = cnic;
        this.iban = iban;
        this.mobilenumber = mobilenumber;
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

    public String getCnic() {
        return cnic;
    }

    public String getIban() {
        return iban;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getUid() {
        return uid;
    }
}
