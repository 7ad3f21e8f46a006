/*
 * Holds shared string keys and fixed values used across the app, plus one timing value and a
 * nested flag. Every member is a compile-time constant, so javac copies the values into the
 * classes that use them, and changing one means rebuilding those classes.
 */
package com.account.excelforte.constants;

public class ApplicationConstants {
    /**
     * 600000 ms is 10 minutes (600000 / 1000 / 60).
     */
    public static final long SESSION_TIMEOUT = 600000; // in milliseconds
    public static final String ITEM_ID = "item_id";
    public static final String POSITION = "item_position";
    public static final String INVOICE_PAYABLES = "invoice_payables";
    public static final String INVOICE_RECEIVABLES = "invoice_receivables";
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String companyId = "companyId";
    public static final String userId = "userid";
    public static final String lastLoggedIn = "lastLoggedIn";
    /**
     * Field names differ from their values: Name holds "nameKey" and Password holds "pwdKey". Code
     * that stores or reads with these keys must use the constant, not its name.
     */
    public static final String Name = "nameKey";
    public static final String Phone = "phoneKey";
    public static final String Email = "emailKey";
    public static final String Password = "pwdKey";
    public static final String GotoActivity = "gotoActivity";
    public static final String CheckAuthenticateUserResult = "CheckAuthenticateUserResult";
    public static final String CheckInventoryModuleStatus = "CheckInventoryModuleStatus";
    public static final String INVOICE = "Invoice";
    public static final String StockIt = "StockIt";
    public static final String BookIt = "BookIt";
    public static final String Sales = "Sales";
    public static final String Receivables = "Receivables";
    public static final String Payables = "Payables";
    public static final String VISITOR = "visitor";
    public static final String ImageUpload = "ImageUpload";


    public static class Config{
          public static final boolean DEVELOPER_MODE = false;

    }

}
