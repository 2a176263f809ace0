/*
 * Mutable bean with an empty public constructor and a getter and setter for each of its thirteen
 * string fields, so a mapper can create it empty and fill each field by name. It holds the profile
 * fields together with the fields of both payment kinds, Bank and EasyPaisa, in one object.
 */
package com.brametor.fastearn.Models;

/**
 * A user's profile with its payment details, read from "Users/<uid>/Profile".
 */
public class Account {
    /**
     * The field names are used unchanged as the lowercase property names, so renaming a field or
     * its getter changes which property it maps to.
     */
    private String currentemail;
    private String currentpassword;
    private String email;
    private String image;
    private String name;
    private String uid;
    /**
     * The name matches the type field of Bank and EasyPaisa, which their screens set to "Bank" and
     * "EasyPaisa".
     */
    private String type;
    /**
     * accountholder and iban appear in both Bank and EasyPaisa, so they are filled whichever
     * payment kind is stored.
     */
    private String accountholder;
    private String accounttitle;
    /**
     * bank matches Bank only, and cnic and mobilenumber below match EasyPaisa only.
     */
    private String bank;
    private String iban;
    private String cnic;
    private String mobilenumber;

    /**
     * The empty constructor leaves every field null until its setter runs.
     */
    public Account() {
    }

    public String getCurrentemail() {
        return currentemail;
    }

    public void setCurrentemail(String currentemail) {
        this.currentemail = currentemail;
    }

    public String getCurrentpassword() {
        return currentpassword;
    }

    public void setCurrentpassword(String currentpassword) {
        this.currentpassword = currentpassword;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountholder() {
        return accountholder;
    }

    public void setAccountholder(String accountholder) {
        this.accountholder = accountholder;
    }

    public String getAccounttitle() {
        return accounttitle;
    }

    public void setAccounttitle(String accounttitle) {
        this.accounttitle = accounttitle;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getCnic() {
        return cnic;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }
}
