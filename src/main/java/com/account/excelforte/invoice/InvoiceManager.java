/*
 * Eager singleton that keeps invoices in a map keyed by invoice number. Readers get a copied list,
 * the live key set, or one invoice by number.
 */
package com.account.excelforte.invoice;

import com.account.excelforte.forms.Invoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InvoiceManager {
    private static InvoiceManager instance = new InvoiceManager();
    private Map<String, Invoice> INVOICE_MAP = new HashMap<String, Invoice>();

    public static InvoiceManager getInstance() {
        return instance;
    }

    public ArrayList<Invoice> getInvoices() {
        return new ArrayList<Invoice>(INVOICE_MAP.values());
    }

    public Set<String> getSearchlist() {
        // Returns the map's own key view, not a copy, so it follows later edits to that map but
        // not a map swapped in afterwards.
        return INVOICE_MAP.keySet();
    }

    public Invoice getInvoice(String invoiceNo) {
        return INVOICE_MAP.get(invoiceNo);
    }

    public void setInvoiceMap(Map<String, Invoice> iNVOICE_MAP) {
        // Stores the caller's map itself, so the caller's later edits show through here.
        INVOICE_MAP = iNVOICE_MAP;
    }

}
