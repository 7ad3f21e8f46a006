/*
 * Eager singleton holding customers keyed by id and a separate list of search strings.
 * setCustomerMap and setSearchlist replace each independently, so the search list is not derived
 * from the stored customers and can differ from them.
 */
package com.account.excelforte.receivables;

import com.account.excelforte.forms.Customer;
import com.account.excelforte.forms.Visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerManager implements Visitors {
    private static CustomerManager instance = new CustomerManager();
    private List searchList = new ArrayList<>();
    private Map<String, Customer> CUSTOMER_MAP = new HashMap<String, Customer>();

    public ArrayList<Customer> getCustomers() {
        return new ArrayList<Customer>(CUSTOMER_MAP.values());
    }

    public String[] getSearchlist() {
        System.out.println("cgetSearchlist>>>>>" + searchList.size());

        // The raw list must hold only Strings; any other element makes toArray throw
        // ArrayStoreException.
        return (String[]) searchList.toArray(new String[0]);
    }

    public Customer getCustomerById(String id) {
        return CUSTOMER_MAP.get(id);
    }

    public void setCustomerMap(Map<String, Customer> customersmap) {
        CUSTOMER_MAP = customersmap;
    }

    public static CustomerManager getInstance() {
        return instance;
    }

    public void setSearchlist(List searchlist) {
        System.out.println("cgetSearchlist>>>>>" + searchlist.size());
        // The list is kept as given, not copied, and a null list fails on the size call above.
        searchList = searchlist;
    }
}
