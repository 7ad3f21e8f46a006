/*
 * A User that also carries a supplier ID fixed at construction; the other five values go unchanged
 * to User's constructor.
 */
package com.account.excelforte.forms;

/**
 * Adds only supplierId to User.
 */
public class Supplier extends User {
    private String supplierId;

    public Supplier(
            String supplierId,
            String supplierName,
            String email,
            String cellphone,
            String password,
            String userId) {
        super(supplierName, email, cellphone, password, userId);
        this.supplierId = supplierId;
    }

    public String getSupplierId() {
        return supplierId;
    }
}
