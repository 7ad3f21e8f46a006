/*
 * Lets callers fetch search strings as an array without knowing which manager supplies them.
 */
package com.account.excelforte.forms;

public interface Visitors {
    public String[] getSearchlist();
}
