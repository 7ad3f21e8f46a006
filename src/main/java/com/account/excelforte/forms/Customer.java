/*
 * Adds a customer id to User's fields; toString and getDetails report only that id, not any
 * inherited value.
 */
package com.account.excelforte.forms;

public class Customer extends User {
    private String customerId;

    public Customer() {
    }

    public Customer(
            String customerId,
            String customerName,
            String email,
            String cellphone,
            String password,
            String userId) {
        // The other five values go to User in the order name, email, cellphone, password, userId.
        super(customerName, email, cellphone, password, userId);
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getDetails(){
       return toString();
    }

    @Override
    public String toString() {
        return "Customer{" +
                "customerId=" + customerId +
                '}';
    }
}
