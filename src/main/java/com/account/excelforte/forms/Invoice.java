/*
 * A mutable holder for one invoice's number, amounts and date, filled through setters and read
 * back through getters; it does no parsing, checking or arithmetic, so amounts can only be
 * compared as text.
 */
package com.account.excelforte.forms;

/**
 * One invoice row as shown: every value is already formatted text. An invoice without a date
 * shows an empty one.
 */
public class Invoice {
    private String invoiceAmount;
    private String invoiceNumber;
    private String outstandingAmount;
    private String paidAmount;
    /**
     * Only this field has a starting value, so a getter called before any setter returns text here
     * but null for the four other fields; setInvoicedate(null) still stores null.
     */
    private String invoicedate = "";

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(String outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getInvoicedate() {
        return invoicedate;
    }

    public void setInvoicedate(String invoicedate) {
        this.invoicedate = invoicedate;
    }
}
