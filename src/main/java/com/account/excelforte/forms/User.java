/*
 * Holds a person's contact details, set once through the five-argument constructor, and an amount
 * set later by the caller; only the name and the amount can be read back.
 */
package com.account.excelforte.forms;

/**
 * Base of Customer and Supplier: the person's contact details and the amount due.
 */
public class User {
    private String name;
    private String email;
    private String cellphone;
    private String password;
    private String userId;
    /**
     * Stays null until setAmount is called; ReceivablesActivity fills it with currency text.
     */
    private String amount;

    public User() {
    }

    public User(String name, String email, String cellphone, String password, String userId) {
        this.name = name;
        this.email = email;
        this.cellphone = cellphone;
        this.password = password;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
