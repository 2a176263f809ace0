/*
 * Immutable holder of five strings, set once in the constructor and exposed only through getters.
 */
package com.brametor.fastearn.Activities;

/**
 * A payment request, stored under "Payment Request".
 */
public class UserData {
    private final String name;
    private final String surname;
    private final String phonenumber;
    /**
     * The total earning is kept as text, not as a number, so any arithmetic on it needs parsing by
     * the caller.
     */
    private final String totalearning;
    private final String paymentdetails;

    public UserData(String name, String surname, String phonenumber, String totalearning, String paymentdetails) {
        this.name = name;
        this.surname = surname;
        this.phonenumber = phonenumber;
        this.totalearning = totalearning;
        this.paymentdetails = paymentdetails;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getTotalearning() {
        return totalearning;
    }

    public String getPaymentdetails() {
        return paymentdetails;
    }
}
