/*
 * One shared store of the suppliers last loaded by ReceivablesActivity, keyed by supplier ID,
 * along with their names for search. The setters replace both collections by reference, so the
 * caller's map and list become the store itself.
 */
package com.account.excelforte.receivables;

import com.account.excelforte.forms.Supplier;
import com.account.excelforte.forms.Visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CustomerManager's twin for the payables side.
 */
public class SupplierManager implements Visitors {
    private static SupplierManager instance = new SupplierManager();
    private List<String> searchList = new ArrayList<>();
    /**
     * Empty until the first setSupplierMap call. After that it is whatever map the caller passed;
     * ReceivablesActivity passes a LinkedHashMap, which keeps the load order in getSuppliers.
     */
    private Map<String, Supplier> SUPPLIER_MAP = new HashMap<String, Supplier>();

    public static SupplierManager getInstance() {
        return instance;
    }

    /**
     * A new list on each call. The Supplier objects are shared.
     */
    public ArrayList<Supplier> getSuppliers() {
        return new ArrayList<Supplier>(SUPPLIER_MAP.values());
    }

    public Supplier getSupplierById(String id) {
        return SUPPLIER_MAP.get(id);
    }

    public String[] getSearchlist() {
        return searchList.toArray(new String[0]);
    }

    public void setSupplierMap(Map<String, Supplier> suppliersmap) {
        SUPPLIER_MAP = suppliersmap;
    }

    public void setSearchlist(List<String> searchlist) {
        searchList = searchlist;
    }
}
