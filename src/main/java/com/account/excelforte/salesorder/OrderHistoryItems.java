/*
 * Shows the items of one past sales order from the local database and can print them as an HTML
 * report. onCreate takes the order id and date from the intent and the company and customer names
 * from the MyPrefs preferences. It then calls getItemHistory, which reads the items on a
 * background thread, turns them into row maps for the list and, on the UI thread, sets the adapter
 * and calls htmlReport to fill Html. The history_home menu item then calls homeCall, which renders
 * Html in an off-screen WebView and starts a print job. dispatchTouchEvent and onResume enforce an
 * inactivity timeout using LoginActivity.SESSION_TIME, which is static and shared with other
 * screens.
 */
package com.account.excelforte.salesorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Items;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OrderHistoryItems extends AppCompatActivity {

    /**
     * Static, so all instances share it; each load clears it and refills it with the serial
     * numbers "1" to "n" for the loaded items.
     */
    public static ArrayList<String> elements1 = new ArrayList<String>();
    ListView listView1;
    String selectedCustomerName;
    /**
     * Replaced by the background load and later read by htmlReport on the UI thread; htmlReport
     * only runs after this assignment, so the report always sees the loaded list.
     */
    ArrayList<Items> arraylist1 = new ArrayList<Items>();
    /**
     * The row maps in getItemHistory use the literal keys "items2", "qty2" and "recqty2", which
     * equal these values; the "sno2" key has no constant.
     */
    public static String ITEMS2 = "items2";
    public static String QTYIES2 = "qty2";
    public static String REQQTY2 = "recqty2";
    /**
     * Raw list of HashMap rows handed to the list adapter; getItemHistory appends to it and never
     * clears it.
     */
    public ArrayList arraylist = new ArrayList();
    private String heading;
    private String headingdate;
    String sales_cmpnyname;
    SharedPreferences sharedpreferences;
    /**
     * Set only by htmlReport, which runs after the item load finishes. Until then homeCall prints
     * nothing.
     */
    String Html;
    /**
     * Keeps the print WebView reachable while its page loads asynchronously; the local variable in
     * homeCall alone would not outlive that method.
     */
    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historty_items);
        Toolbar toolbar = (Toolbar) findViewById(R.id.history_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView1 = (ListView) findViewById(R.id.listView12);
        Intent in = getIntent();
        // The order id is the database key for the item query and also appears in the title and
        // the report; it is null if the extra is absent.
        heading = in.getStringExtra("orderid");
        headingdate = in.getStringExtra("orderdate");
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Missing preference keys give empty strings, which then show as blank cells in the
        // report.
        sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
        selectedCustomerName = sharedpreferences.getString("selectedCustomerName", "");
        TextView salesordername = (TextView) findViewById(R.id.salesordername);
        salesordername.setText(getString(R.string.order_no) + " " + heading);
        // Returns at once; the list and Html are filled later, once the background query finishes.
        getItemHistory();

        TextView tv_companyID = (TextView) findViewById(R.id.companyidTextView);
        tv_companyID.setText(getResources().getString(R.string.label_companyid) + " " + sharedpreferences.getString("companyId", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.history_home, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // This item prints the report; it does not navigate.
            case R.id.history_home:
                homeCall();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void homeCall() {
        // Nothing is printed until the report is built.
        if (Html == null) {
            return;
        }
        // Created with the activity context and never added to a layout; it exists only to render
        // the HTML for printing.
        final WebView mWebView = new WebView(this);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The print job starts only after the page has finished loading, so the print
                // adapter sees the complete document.
                createWebPrintJob(webView);
                // Once the job has been handed to the PrintManager, the field no longer needs to
                // hold the WebView.
                myWebView = null;
            }

            // Uses the captured mWebView, which is the same object passed in as webView.
            private void createWebPrintJob(WebView webView) {

                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                // Get a print adapter instance
                PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter();

                // Create a print job with name and adapter instance
                String jobName = getString(R.string.app_name) + " Print Test";
                // Default attributes leave paper size and other options to the system print
                // dialog; the job name is the app name followed by " Print Test".
                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());
            }
        });

        // Load HTML content
        mWebView.loadDataWithBaseURL(null, Html, "text/HTML", "UTF-8", null);
        // Runs before onPageFinished, because loading is asynchronous and its callback arrives
        // later on the main thread.
        myWebView = mWebView;
    }

    private void getItemHistory() {
        final DatabaseHelper myDbHelper = new DatabaseHelper(this);

        // The database query runs off the main thread; every view change is posted back with
        // runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Background work here
                try {

                    arraylist1 = myDbHelper.getAllitemdetails_history(heading);
                    // Clearing first keeps the serial list in step with arraylist1 for this load.
                    elements1.clear();
                    for (int i = 0; i < arraylist1.size(); i++) {
                        Items _Items = arraylist1.get(i);
                        // Serial numbers are 1-based: three items give "1", "2" and "3".
                        elements1.add(String.valueOf(i + 1));
                        HashMap map = new HashMap();
                        map.put("sno2", _Items.getsno());
                        map.put("items2", _Items.getdescc());
                        map.put("qty2", _Items.getreqqty());
                        map.put("recqty2", _Items.getrecqty());
                        arraylist.add(map);
                    }
                    // The adapter and report are both built on the UI thread, the same thread
                    // homeCall runs on, so Html is never read while it is half written by this
                    // path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //stuff that updates ui
                            histort_itemadapter adapter = new histort_itemadapter(OrderHistoryItems.this, arraylist);
                            listView1.setAdapter(adapter);
                           htmlReport();
                        }
                    });


                } catch (final Exception e) {
                    // Report the loading error on the UI thread
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Any exception from the query or the loop ends up here; the adapter
                            // is not set and Html stays null, so printing remains disabled.
                            Log.e("Error", String.valueOf(e));
                            e.printStackTrace();
                        }
                    });
                }
            }
        });

    }

    /**
     * Per-row amounts are computed as unit price times received quantity, but the Nett, GST and
     * Gross totals add the stored nettot, tax and gtot values. For example, unit price "2.50" and
     * received quantity "4" give the amount 10.00. A field that Float.parseFloat cannot read
     * throws out of this method partway through, with Html already set to the part built so far.
     */
    private void htmlReport() {
        // With an empty item list, all three totals print as 0.00.
        Float netTotal = 0f, taxTotal = 0f, grossTotal = 0f;
        // Reassigning from scratch means a rebuild replaces the report instead of appending to it.
        Html="<html>";
        // The header table holds the company name, customer, order number and date; the Address,
        // Terms and Sales Person cells are left empty.
        Html += "<body><h2 align=\"center\"><u>" + sales_cmpnyname + "</u></h2>" +
                "<table style='Width:100%' cellpadding=0px cellspacing =0px border=1px><tr><th align=\"center\" colspan=\"4\"><u>Sales Order</u></th></tr>" +
                "<tr><td align=\"left\" style='border-right: none;border-bottom: none;border-top: none;Width:125px;'>Customer Name:</td> <td style='border-right: none;border-bottom: none;border-top: none;'>" + selectedCustomerName + "</td>" +
                "<td style='border-right: none;border-bottom: none;border-top: none;Width:150px;'>Order No.:</td><td style='border-bottom: none;border-top: none;'>" + heading + "</td></tr> " +
                "<tr><td style='border-right: none;border-bottom: none;border-top: none;' align=\"left\" rowspan=\"3\">Address: </td> <td style='border-right: none;border-bottom: none;border-top: none;'></td> " +
                "<td style='border-right: none;border-bottom: none;border-top: none;'>Order Date Time: </td> <td style='border-bottom: none;border-top: none;'>" +headingdate+
                "</td></tr> <tr><td style='border-right: none;border-bottom: none;border-top: none;'></td> <td style='border-right: none;border-bottom: none;border-top: none;'>Terms: </td>" +
                " <td style='border-bottom: none;border-top: none;'></td></tr>" +
                "<tr><td style='border-right: none;border-bottom: none;border-top: none;'></td> <td style='border-right: none;border-bottom: none;border-top: none;'>Sales Person: </td>" +
                " <td style='border-bottom: none;border-top: none;'></td></tr></table><br>";
        // Five columns; each item row below must emit exactly five cells to line up.
        Html += "<table style='width:100%' cellpadding=0px cellspacing =0px border=1px><tr><th align=\"center\"><u>S.No</u></th><th align=\"left\"><u>Description</u></th>" +
                "<th align=\"right\"><u>Unit Price</u></th>" +
                "<th align=\"right\"><u>Quantity</u></th><th align=\"right\"><u>Amount</u></th></tr><tr></tr><tr></tr>";


        for (int i = 0; i < arraylist1.size(); i++) {
            Items _Items = arraylist1.get(i);
            Float itemAmount = Float.parseFloat(_Items.getUtprice()) * Float.parseFloat(_Items.getrecqty());
            grossTotal = grossTotal + Float.parseFloat(_Items.getgtot());
            netTotal = netTotal + Float.parseFloat(_Items.getnettot());
            taxTotal = taxTotal + Float.parseFloat(_Items.gettax());

            // String.format without a Locale uses the device default locale, so the decimal
            // separator can be a comma.
            Html += "<tr><td style='border-right: none;border-bottom: none;border-top: none;' align=\"center\">" + (i + 1) + "</td>" +
                    "<td style='border-right: none;border-bottom: none;border-top: none;' align=\"left\">" + _Items.getdescc() + "</td>" +
                    "<td style='border-right: none;border-bottom: none;border-top: none;' align=\"right\">" + String.format("%.2f", Float.parseFloat(_Items.getUtprice())) + "</td>" +
                    "<td  style='border-right: none;border-bottom: none;border-top: none;' align=\"right\">" + String.format("%.2f", Float.parseFloat(_Items.getrecqty())) + "</td>" +
                    "<td  style='border-bottom: none;border-top: none;' align=\"right\">" + String.format("%.2f", itemAmount) + "</td></tr>";

        }
        // The three total rows span the first four columns, putting each total under the Amount
        // column.
        Html += "<tr><td style='border-right: none;border-bottom: none;' colspan=\"4\" align=\"right\"><b>Nett</b></td><td align=\"right\"><b>" + String.format("%.2f", netTotal) + "</b></td>\n" +
                "<tr><td style='border-right: none;border-bottom: none;border-top: none;' colspan=\"4\" align=\"right\"><b>GST</b></td><td align=\"right\"><b>" + String.format("%.2f", taxTotal) + "</b></td>\n" +
                "<tr><td style='border-right: none;border-bottom: none;border-top: none;' colspan=\"4\" align=\"right\"><b>Gross</b></td><td align=\"right\"><b>" + String.format("%.2f", grossTotal) + "</b></td></table></body></html>";
        // Writes the whole report to standard output.
        System.out.println(Html);

    }



    /**
     * On each touch, the time since LoginActivity.SESSION_TIME is compared with the timeout. If it
     * is within the limit, the timestamp is refreshed, for example last 1,000,000 ms and now
     * 1,000,500 ms gives 500 ms. Otherwise the logout dialog is shown. The event is dispatched in
     * both cases.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Date currentUsedDate = new Date();
        long currentUsedTime = currentUsedDate.getTime();
        // SESSION_TIME is the shared last-activity time in milliseconds.
        long result = currentUsedTime - LoginActivity.SESSION_TIME;
        // Session expires after 10 minutes of inactivity
        if (result > ApplicationConstants.SESSION_TIMEOUT) {
            Intent sessionLogout = new Intent(OrderHistoryItems.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SESSION_TIME is left unchanged here, so every later touch repeats the check and
            // shows the dialog again.
            Utility.showSessinoAlertDialog(OrderHistoryItems.this, sessionLogout);
        } else {
            LoginActivity.SESSION_TIME = currentUsedTime;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The same check runs on return to the screen, so a long stay in the background triggers the
     * logout dialog without any touch.
     */
    @Override
    public void onResume() {
        super.onResume();
        Date currentUsedDate = new Date();
        long currentUsedTime = currentUsedDate.getTime();
        long result = currentUsedTime - LoginActivity.SESSION_TIME;
        if (result > ApplicationConstants.SESSION_TIMEOUT) {
            Intent sessionLogout = new Intent(OrderHistoryItems.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utility.showSessinoAlertDialog(OrderHistoryItems.this, sessionLogout);
        } else {
            LoginActivity.SESSION_TIME = currentUsedTime;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
