/*
 * Shows the items of one sales order from the local database and submits them to a web service.
 * onCreate takes the order id and date from the intent, converts the date to dd-MM-yyyy, shows a
 * progress dialog and loads the list on a background thread. When the network is available, the
 * orderSubmit menu item runs an AsyncTask that builds a JSON body from the header fields and the
 * order's item rows, posts it, and reads a status. onPostExecute then shows a toast and, on
 * "Success", opens Receive. The static heading, myDbHelper2 and adapter let the static method()
 * reload the list from outside, so onCreate and the first load must have run before it is called.
 * Touches and resumes apply the same session timeout as other screens.
 */
package com.account.excelforte.salesorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Items;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItems extends AppCompatActivity {

    /**
     * Static and shared; each load refills it with the serial numbers "1" to "n".
     */
    public static ArrayList<String> elements1 = new ArrayList<String>();
    ListView listView1;
    /**
     * Keys of the row maps built by getOrderItems and method().
     */
    public static String ITEMS1 = "items1";
    public static String QTYIES1 = "qty1";
    public static String REQQTY1 = "recqty1";
    public static String SNO1 = "sno1";
    public static final String USERSID = "id";
    /**
     * Set to 1 when the server response cannot be read as the expected JSON; onPostExecute reads
     * it and resets it to 0.
     */
    int value = 0;
    /**
     * Static, so it holds the order id of the most recently created instance; the submit task and
     * method() both read it.
     */
    static String heading;
    static DatabaseHelper myDbHelper2;
    SharedPreferences sharedpreferences;
    String sales_cmpnyname;
    String customerId;
    /**
     * Holds the last server status, or null when the response could not be read.
     */
    String status;
    /**
     * Assigned on the background thread in getOrderItems; method() calls refreshEvents on it, so
     * calling method() before that assignment fails with a NullPointerException.
     */
    static orderitem_adapter adapter;
    String orderdate, companyUser,orderdates;
    /**
     * Reassigned both in onCreate and in the submit task's onPreExecute; dismissProgressDialog
     * dismisses only the dialog referenced at that moment.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.order_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
        companyUser = sharedpreferences.getString("Sales_company_user", "");
        customerId = sharedpreferences.getString("selectedCUSTOMER_ID", "");
        myDbHelper2 = new DatabaseHelper(this);

        listView1 = (ListView) findViewById(R.id.listView1);
        // Shown before the load starts; the load's UI runnable dismisses it.
        progressDialog = ProgressDialog.show(OrderItems.this, null,
                getResources().getString(R.string.progress_loading_msg));
        Intent in = getIntent();
        heading = in.getStringExtra("orderid");
        orderdates= in.getStringExtra("order_date");
        TextView salesordername = (TextView) findViewById(R.id.salesordername);
        salesordername.setText(getString(R.string.order_no)+" "+heading);
        // Converts a date such as "05/03/24" into "05-03-2024" for the InvoiceDate field. If
        // parsing fails, orderdate stays null, and JSONObject.put with a null value leaves
        // InvoiceDate out of the header.
        String str = orderdates;
        // With "yy", SimpleDateFormat places the two-digit year within 80 years before and 20
        // years after the time of parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        Date date1 = null;
        try {
            date1 = sdf.parse(str);
            orderdate = sdf1.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("heading",heading);
        // Returns at once; the list appears once the background query completes.
        getOrderItems();



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu to reflect
        getMenuInflater().inflate(R.menu.sales_order, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.orderSubmit:
                submitOrder();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void submitOrder() {
        // With no network nothing is submitted and no message is shown.
        if (Utility.isNetworkAvailable(this)) {
            DownloadJSON_AddToARSalesOrderDetails_Rec receiveAsyincTask = new DownloadJSON_AddToARSalesOrderDetails_Rec();
            receiveAsyincTask.execute();
        }

    }

    private class DownloadJSON_AddToARSalesOrderDetails_Rec extends
            AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the progressDialog reference, so onPostExecute dismisses this dialog.
            progressDialog = ProgressDialog.show(OrderItems.this, null,
                    getResources().getString(R.string.progress_loading_msg));

        }

        @Override
        protected Void doInBackground(Void... param) {

            // jobj is the outer request body; jsonObject is the order header nested inside it.
            JSONObject jobj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("InvoiceNo", heading);
                jsonObject.put("InvoiceDate", orderdate);
                jsonObject.put("CustomerID", customerId);
                jsonObject.put("CreatedUserID", companyUser);
                Log.e("jsonObject", jsonObject.toString());

                ArrayList<Items> arraylist = new ArrayList<Items>();
                // Same query the list uses, so the submitted rows match the rows stored for this
                // order at submit time.
                arraylist = myDbHelper2.getAllitemdetails2(heading);
                JSONArray empArray = new JSONArray();
                for (int i = 0; i < arraylist.size(); i++) {
                    Items _Items = arraylist.get(i);
                    JSONObject empObj = new JSONObject();
                    empObj.put("ARSalesOrderDetailRefNo", _Items.getrefno());
                    empObj.put("InventoryCode", _Items.getcode());
                    empObj.put("Description", _Items.getdescc());
                    empObj.put("Quantity", _Items.getqtyyy());
                    empObj.put("RequestQuantity", _Items.getreqqty());
                    empObj.put("ReceivedQuantity", _Items.getrecqty());
                    empObj.put("UnitPrice", _Items.getunitpice());
                    empObj.put("NetTotal", _Items.getnettot());
                    empObj.put("TaxAmount", _Items.gettax());
                    empObj.put("GrossTotal", _Items.getgtot());

                    empArray.put(empObj);
                    // Logs the array built so far after each row is added.
                    Log.e("empArray", empArray.toString());
                }
                // strCompanyID is filled from the Sales_companyName preference.
                jobj.put("strCompanyID", sales_cmpnyname);
                jobj.put("objARSalesOrderHeader", jsonObject);
                jobj.put("objARSalesOrderDetails", empArray);
                Log.e("JSON", jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String deptPath = OrderItems.this.getResources().getString(R.string.addToARSalesOrder);
            SQMSServiceClient deptClient = new SQMSServiceClient();
            // Posts jobj to the path held in the addToARSalesOrder string resource.
            String response = deptClient.performPostCall(deptPath, jobj);
            Log.e("response", response);

            JSONObject jsonObj = null;
            JSONArray jarray = null;
            try {
                // Expects an object whose AddToARSalesOrderDetailsResult array holds the status at
                // index 0 and, on "Success", an invoice number at index 1, which is only logged.
                // Any parse failure sets status to null and value to 1.
                jsonObj = new JSONObject(response);
                jarray = jsonObj.getJSONArray("AddToARSalesOrderDetailsResult");
                status = jarray.getString(0);
                if (status.equals("Success")) {
                    String invoiceno_returnresult = jarray.getString(1);
                    Log.e("invoiceno_returnresult", invoiceno_returnresult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                status = null;
                value = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dismissProgressDialog();
            // "Success".equals(status) also handles a null status; any other string takes the
            // error branch.
            if ("Success".equals(status)) {
                Toast.makeText(OrderItems.this, "Material Order received successfully", Toast.LENGTH_LONG).show();
                // Receive is started without finishing this activity, so Back returns here.
                Intent intent = new Intent(OrderItems.this, Receive.class);
                startActivity(intent);
            }else{
                Toast.makeText(OrderItems.this, "Error in Confirming your order! Try Again", Toast.LENGTH_LONG).show();
            }


            // After an unreadable response, both the error toast and this toast are shown.
            if (value == 1) {
                Toast.makeText(OrderItems.this, "No resources found", Toast.LENGTH_LONG).show();
                value = 0;
            }


        }

    }

    /**
     * Builds the row maps and the adapter on a background thread and attaches the adapter on the
     * UI thread. If the query throws, the UI runnable is never posted and the progress dialog
     * stays on screen.
     */
    private void getOrderItems() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, String>> qw = new ArrayList<HashMap<String, String>>();
                ArrayList<Items> arraylist1 = new ArrayList<Items>();
                arraylist1 = myDbHelper2.getAllitemdetails2(heading);
                elements1.clear();
                for (int i = 0; i < arraylist1.size(); i++) {
                    Items _Items = arraylist1.get(i);
                    elements1.add(String.valueOf(i + 1));
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put(SNO1, _Items.getsno());
                    map.put(ITEMS1, _Items.getdescc());
                    map.put(QTYIES1, _Items.getreqqty());
                    map.put(REQQTY1, _Items.getrecqty());
                    qw.add(map);
                }
                Log.e("received item count",elements1.toString());
                Log.e("received item count",String.valueOf(arraylist1.size()));
                // The static adapter is replaced on each load, which is the instance method()
                // later refreshes.
                adapter = new orderitem_adapter(OrderItems.this, qw);
                // Views change on the main thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView1.setAdapter(adapter);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }


    /**
     * Rebuilds the rows for the static heading on the caller's thread and hands them to the
     * existing adapter through refreshEvents. Unlike getOrderItems, it leaves elements1 unchanged.
     */
    public static void method() {
        ArrayList<HashMap<String, String>> qw = new ArrayList<HashMap<String, String>>();
        ArrayList<Items> arraylist1 = new ArrayList<Items>();
        arraylist1 = myDbHelper2.getAllitemdetails2(heading);
        for (int i = 0; i < arraylist1.size(); i++) {
            Items _Items = arraylist1.get(i);
            HashMap<String, String> map = new HashMap<String, String>();

            map.put(SNO1, _Items.getsno());
            map.put(ITEMS1, _Items.getdescc());
            map.put(QTYIES1, _Items.getreqqty());
            map.put(REQQTY1, _Items.getrecqty());
            qw.add(map);
        }
        adapter.refreshEvents(qw);

    }



    /**
     * Same timeout rule as in the history screen: within the limit SESSION_TIME is refreshed;
     * otherwise the logout dialog is shown and the timestamp is left unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Date currentUsedDate = new Date();
        long currentUsedTime = currentUsedDate.getTime();
        long result = currentUsedTime - LoginActivity.SESSION_TIME;
        // Session expires after 10 minutes of inactivity
        if (result > ApplicationConstants.SESSION_TIMEOUT) {
            Intent sessionLogout = new Intent(OrderItems.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utility.showSessinoAlertDialog(OrderItems.this, sessionLogout);
        } else {
            LoginActivity.SESSION_TIME = currentUsedTime;
        }


        return super.dispatchTouchEvent(motionEvent);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        Date currentUsedDate = new Date();
        long currentUsedTime = currentUsedDate.getTime();
        long result = currentUsedTime - LoginActivity.SESSION_TIME;
        // Checked on resume too, so returning after a long absence triggers the dialog without a
        // touch.
        if (result > ApplicationConstants.SESSION_TIMEOUT) {
            Intent sessionLogout = new Intent(OrderItems.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utility.showSessinoAlertDialog(OrderItems.this, sessionLogout);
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
    /**
     * Dismisses whatever dialog progressDialog currently references; a dialog whose reference has
     * since been replaced is not reached from here.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
