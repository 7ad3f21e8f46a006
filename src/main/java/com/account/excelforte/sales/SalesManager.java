package com.account.excelforte.sales;

import com.account.excelforte.forms.Sales;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the sales rows last loaded, shared app-wide like InvoiceManager.
 */
public class SalesManager {
    private static SalesManager instance = new SalesManager();
    private Map<String, Sales> SALES_MAP = new LinkedHashMap<String, Sales>();

    public static SalesManager getInstance() {
        return instance;
    }

    /**
     * A new list on each call, in the map's order.
     */
    public ArrayList<Sales> getSales() {
        return new ArrayList<Sales>(SALES_MAP.values());
    }

    public void setSalesMap(Map<String, Sales> salesMap) {
        SALES_MAP = salesMap;
    }
}
