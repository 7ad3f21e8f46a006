/*
 * Shows the order lines stored in the local database for the selected customer and, on the toolbar
 * submit action, posts them as one sales order to a web service. onCreate reads the company, user
 * and customer from the "MyPrefs" preferences into fields that the background task later reads.
 * loadPreviewOrderItems then builds the list through PreviewOrderItemsAdapter, which calls that
 * method again after each edit or delete. Submitting runs an AsyncTask in three steps:
 * onPreExecute reformats the intent's date, doInBackground builds and posts the JSON and parses
 * the reply into status and value, and onPostExecute acts on those fields on the UI thread.
 * Touches and resumes check and refresh the session time shared through
 * LoginActivity.SESSION_TIME.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Subcat;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewOrdeItemsConfirmation extends AppCompatActivity {
    ProgressDialog progressDialog;
    ListView listView1;
    TextView emptylist;
    String companyUser, sales_cmpnyname;
    SharedPreferences sharedpreferences;
    /**
     * status holds the status word from the last submit reply; onPostExecute reads it, and it is
     * set to null when the reply cannot be parsed.
     */
    String customerId, status;
    PreviewOrderItemsAdapter adapter;
    Intent in;
    /**
     * Set to 1 when the submit reply cannot be parsed so that onPostExecute adds a second toast,
     * then reset to 0 after that toast.
     */
    int value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_order_items_confirmation);
        // Toolbar actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
        companyUser = sharedpreferences.getString("Sales_company_user", "");
        customerId = sharedpreferences.getString("selectedCUSTOMER_ID", "");
        Log.e("poc customerId", customerId);
        Log.e("poc companyUser", companyUser);

        // These toasts only warn; loading continues, and an empty customerId is still sent in the
        // order header on submit.
        if (customerId == null || customerId.equalsIgnoreCase("")) {
            Toast.makeText(this, "customerId is Null or Empty", Toast.LENGTH_LONG).show();
        }
        if (companyUser == null || companyUser.equalsIgnoreCase("")) {
            Toast.makeText(this, "companyUser is Null or Empty", Toast.LENGTH_LONG).show();
        }
        loadPreviewOrderItems();

        //Show company id
        TextView companyNameText = findViewById(R.id.companyidTextView);
        String companyName= this.getResources().getString(R.string.label_companyid)+" "+sharedpreferences.getString("companyId", "");
        companyNameText.setText(companyName);
    }

    //Load the selected items into the list
    protected void loadPreviewOrderItems(){

        // The adapter calls this again after an edit or delete, so the views are looked up on each
        // call and the whole list is rebuilt from the database rather than patched.
        listView1 = (ListView) findViewById(R.id.preview_listView);
        emptylist=(TextView) findViewById(R.id.emptylist);
        emptylist.setVisibility(View.GONE);

        DatabaseHelper db = new DatabaseHelper(PreviewOrdeItemsConfirmation.this);
        ArrayList<Subcat> itemList = db.getAllitemdetails_subcat();

        // Each item becomes a string map whose keys "item", "qty", "idadd", "price" and "minlevel"
        // are the ones the adapter reads; "sno" is the zero-based position, so the third item gets
        // "2".
        if (itemList.size() != 0) {
            emptylist.setVisibility(View.GONE);
            ArrayList<HashMap<String, String>> hashList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < itemList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sno", Integer.toString(i));
                map.put("item", itemList.get(i).getdes());
                map.put("qty", itemList.get(i).getqty());
                map.put("id", itemList.get(i).getid());
                map.put("idadd", itemList.get(i).getidadd());
                map.put("price", itemList.get(i).getprice());
                map.put("minlevel", itemList.get(i).getMinLevel());
                hashList.add(map);
            }
            adapter = new PreviewOrderItemsAdapter(
                    PreviewOrdeItemsConfirmation.this, hashList);
            listView1.setAdapter(adapter);
        } else {
            // With no items, the empty-list message replaces the list view.
            emptylist.setVisibility(View.VISIBLE);
            listView1.setVisibility(View.GONE);
        }
    }

    // to load toolbar item menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sales_order, menu);
        return true;
    }

    // to handle toolbar menu click event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts New_orderpage and does not call finish() on this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), New_orderpage.class));
                return true;
            case R.id.orderSubmit:
                orderSubmission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void orderSubmission() {
        DatabaseHelper db = new DatabaseHelper(PreviewOrdeItemsConfirmation.this);
        // The stored item count gates the submit: at zero, no request is made and the user is
        // asked to pick material.
        int count_database = db.getcount_sub();
        if (count_database != 0) {
            Log.e("count_database", String.valueOf(count_database));
            new DownloadJSON_AddToARSalesOrderDetails().execute();
        } else {
            Log.e("count_database_else", String.valueOf(count_database));
            Toast.makeText(PreviewOrdeItemsConfirmation.this,
                    "Please select your material", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each submit creates a new task instance, because an AsyncTask instance can execute only
     * once.
     */
    private class DownloadJSON_AddToARSalesOrderDetails extends AsyncTask<Void, Void, Void> {
        String date;
        //Download JSON in Background using AsyncTask
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The date arrives as day/month/year with slashes and is re-emitted with dashes in the
            // same order; if it does not parse, the extra is sent unchanged.
            date = getIntent().getStringExtra("item_date");

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            try {
                date = targetFormat.format(dateFormat.parse(date)); // dd-MM-yyyy
            } catch (ParseException e) {
                e.printStackTrace(); // not a date!
            }
            //Create the progress dialog
            progressDialog = ProgressDialog.show(PreviewOrdeItemsConfirmation.this, null,
                    getResources().getString(R.string.progress_loading_msg));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            DatabaseHelper db = new DatabaseHelper(
                    PreviewOrdeItemsConfirmation.this);
            ArrayList<Subcat> item_details;

            //Create Object
            JSONObject jsonobj = new JSONObject();
            // The request body is built as { strCompanyID, objARSalesOrderHeader: { InvoiceDate,
            // CustomerID, CreatedUserID }, objARSalesOrderDetails: [ one object per stored item ]
            // }.
            JSONObject jsonObject = new JSONObject();
            Log.e("Customerid", customerId);

            //Create Array
            JSONObject childJSONObject;
            JSONArray empArray = null;
            // A JSONException here skips the rest of this block, but the request below is still
            // posted with whatever jsonobj holds by then.
            try {
                jsonObject.put("InvoiceDate", date);
                jsonObject.put("CustomerID", customerId);
                jsonObject.put("CreatedUserID", companyUser);
                Log.e("jsonObject", jsonObject.toString());

                item_details = new ArrayList<Subcat>();
                item_details = db.getAllitemdetails_subcat();
                empArray = new JSONArray();
                int i;
                // Quantity and price are put as the strings the helper returns, so they are sent
                // as JSON strings rather than numbers.
                for (i = 0; i < item_details.size(); i++) {
                    final Subcat item_det = item_details.get(i);
                    childJSONObject = new JSONObject();
                    childJSONObject.put("InventoryCode", item_det.getcode());
                    childJSONObject.put("Description", item_det.getdes());
                    childJSONObject.put("Quantity", item_det.getqty());
                    childJSONObject.put("UnitPrice", item_det.getprice());
                    childJSONObject.put("NetTotal", item_det.getnettotal());
                    childJSONObject.put("GrossTotal", item_det.getgrosstotal());

                    empArray.put(childJSONObject);
                    Log.e("empArray", empArray.toString());
                }

                // added companyID param
                jsonobj.put("strCompanyID", sales_cmpnyname);
                jsonobj.put("objARSalesOrderHeader", jsonObject);
                jsonobj.put("objARSalesOrderDetails", empArray);
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");
                Log.e("jsonobj", jsonobj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Assign Web services URL to request
            String service_url = getResources().getString(R.string.addToARSalesOrderDetails);

            //PERFORM POST CALL
            SQMSServiceClient serviceClient = new SQMSServiceClient();
            String response = serviceClient.performPostCall(service_url, jsonobj);

            Log.e("response", response);
            JSONObject jObject;
            try {
                jObject = new JSONObject(response);
                // The reply must carry an array under AddToARSalesOrderDetailsResult whose first
                // element is the status word; on "Success" the second element is the new invoice
                // number, which is only logged.
                JSONArray postsObj = jObject.getJSONArray("AddToARSalesOrderDetailsResult");
                status = postsObj.getString(0);//Success Message
                Log.e("Status", status);
                if (status.equals("Success")) {
                    String invoiceno = postsObj.getString(1);
                    Log.e("invoiceno", invoiceno);
                }
            } catch (JSONException e) {
                // Any parse failure, including a missing array or element, ends here.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // Marks an unreadable response; no status from an earlier submit is kept.
                status = null;
                value = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //Close the progress dialog
            progressDialog.dismiss();
            // The constant comes first so that a null status from a failed parse takes the error
            // branch instead of throwing.
            if ("Success".equals(status)) {
                DatabaseHelper db = new DatabaseHelper(
                        PreviewOrdeItemsConfirmation.this);
                // Only on success are the local rows passed through update_sub before moving on to
                // SalesOrder.
                db.update_sub();
                Toast.makeText(PreviewOrdeItemsConfirmation.this,
                        "Material Order is saved successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(PreviewOrdeItemsConfirmation.this,SalesOrder.class);
                startActivity(intent);
            } else {
                Toast.makeText(PreviewOrdeItemsConfirmation.this,
                        "Error in placing your order", Toast.LENGTH_LONG).show();
            }
            // A parse failure shows two toasts, the error one above and this one; value is reset
            // so that a later submit starts from 0.
            if (value == 1) {
                Toast.makeText(PreviewOrdeItemsConfirmation.this, "No resources found", Toast.LENGTH_LONG).show();
                value = 0;
            }
        }
    }

    /**
     * If the screen has been idle for more than 10 minutes, show the session alert
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch within 10 minutes of the shared SESSION_TIME
        // refreshes it. Once it is older, the time is not refreshed, so each later touch raises
        // the alert again. The event is still passed on in both cases.
        long currentTime = (new Date()).getTime();

        //Check if the session is more than 10 minutes old
        if(currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
            Intent intnt = new Intent(this, LoginActivity.class);
            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utility.showSessinoAlertDialog(this, intnt);
        }else{
            LoginActivity.SESSION_TIME = currentTime;
        }
        return super.dispatchTouchEvent(e);
    }

    //Calls when the activity is start
    @Override
    public void onStart() {
        super.onStart();
    }

    //Calls when the activity is resume
    @Override
    public void onResume() {
        // This is the same check as in dispatchTouchEvent, so coming back to this screen after the
        // timeout raises the alert before any touch.
        super.onResume();
        //Set the current time to SESSION_TIME, so that we can know user last interact with screen
        long currentTime = (new Date()).getTime();

        //Check if the session is more than 10 minutes old
        if(currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
            Intent intnt = new Intent(this, LoginActivity.class);
            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utility.showSessinoAlertDialog(this, intnt);
        }else{
            LoginActivity.SESSION_TIME = currentTime;
        }
    }

    //Calls when the activity is pause
    @Override
    protected void onPause() {
        super.onPause();
    }

    //Calls when the activity is stop
    @Override
    protected void onStop() {
        super.onStop();
    }

    //Calls when the activity is destroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the submit progress dialog if one was created, before the activity goes away.
        dismissProgressDialog();
    }

    /**
     * Function to dismiss the progress dialog
     */
    private void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
