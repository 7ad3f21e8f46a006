/*
 * Drives the sales-order home screen. On creation it checks the stored user credentials against a
 * web service in a background task, and only a successful check that returns a real customer id
 * goes on to fetch the company's active customers. The customer reply fills a spinner that is
 * either locked to the signed-in user's own customer or lists every other customer, and each pick
 * is saved in the MyPrefs preferences. The place-order button then fetches inventory for that
 * customer; the reply is grouped by category on a worker thread, written to the local database and
 * followed by the new-order screen. Both web replies arrive through onCallBackCompleted, which
 * tells them apart by the customerload flag, while count decides whether any reply is handled at
 * all.
 */
package com.account.excelforte.salesorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.receivables.ReceivablesActivity;
import com.account.excelforte.sales.SalesActivity;
import com.account.excelforte.stockit.HomeActivity;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.upload.SaveActivity;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sales order home screen: authenticates the user, loads the customers and starts a new order.
 */
public class SalesOrder extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, CallBackListener, AdapterView.OnItemSelectedListener {

    /**
     * Opened by createDb once authentication succeeds and closed in onDestroy; it stays null if
     * getActiveCustomer never runs, which onDestroy checks for.
     */
    private DatabaseHelper Dbhelper;
    Button orders1, historys1, receives1;
    Intent in;
    /**
     * Static, so these lists are shared by every instance and outlive this activity; they are
     * cleared and refilled on each customer load. Customersid gets a placeholder at index 0 that
     * Customersname does not, so ids are looked up by spinner position rather than by the names
     * list index.
     */
    public static ArrayList<String> Customersname = new ArrayList<String>();
    public static ArrayList<String> Customersid = new ArrayList<String>();
    /**
     * Category codes and their descriptions, one entry each in order of first appearance in the
     * inventory reply; both lists are filled together, so the same index refers to the same
     * category.
     */
    public static ArrayList<String> elements1 = new ArrayList<>();
    public static ArrayList<String> elements2 = new ArrayList<String>();
    Spinner spinner_customers;
    /**
     * Set to 1 once the customer request is sent and to 2 when the authentication reply cannot be
     * parsed; onCallBackCompleted handles a reply only while it is 1.
     */
    private int count;
    int value;
    String SelectedCustomer, CUSTOMER_ID = "", sales_cmpnyid, selectedCUSTOMER_ID, status,
            checkAuthUserResult, sales_cmpnyname, selectedcus, invStatus;
    String UserId, CompanyId, Password, num = "";
    /**
     * customerload turns true after the first customer list is shown, which routes every later
     * callback to the inventory branch; authenticate turns true only after a successful check and
     * guards getActiveCustomer.
     */
    Boolean customerload = false, authenticate = false;
    private ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    /**
     * Hold the one customer whose id matches the id returned by authentication, plus the
     * placeholder at index 0.
     */
    private ArrayList<String> selectedCustomerId = new ArrayList<String>();
    private ArrayList<String> selectedCustomerName = new ArrayList<String>();

    /**
     * create SalesOrder
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Allow network calls on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            //It can be used by the developer to monitor for bad code patterns in their application that could be improved before publication
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.sales_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); //Toolbar initialised
        setSupportActionBar(toolbar);

        // An absent key yields an empty string, so the string comparisons below never see null.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        UserId = sharedpreferences.getString("userid", "");
        CompanyId = sharedpreferences.getString("companyId", "");
        Password = sharedpreferences.getString("sales_password", "");
        invStatus = sharedpreferences.getString("CheckInventoryModuleStatus", "");
        checkAuthUserResult = sharedpreferences.getString("CheckAuthenticateUserResult", "");
        sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");

        // Shown before the authentication task starts and dismissed at the start of its
        // onPostExecute, whether or not the check succeeds.
        progressDialog = ProgressDialog.show(SalesOrder.this,
                null, getResources().getString(R.string.progress_loading_msg));
        try {
            // Credentials and company name travel URL-encoded as query parameters, and the result
            // comes back on the main thread in Athenticate.onPostExecute. Charset lookup ignores
            // case and UTF-8 is always supported, so the catch is only there for the checked
            // exception.
            new Athenticate().execute(getResources().getString(R.string.authenticate) + "?userID="
                    + URLEncoder.encode(UserId, "UTf-8") + "&password="
                    + URLEncoder.encode(Password, "UTf-8")+"&companyID="
                    + URLEncoder.encode( sales_cmpnyname,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //To display the navigation drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.sales_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.sales_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // StockIt users without the AllCustomers result lose the receivable, payable and sales
        // entries; every StockIt user gets the stock banner in the drawer header.
        if (invStatus.equalsIgnoreCase("StockIt")) {
            if (!checkAuthUserResult.equalsIgnoreCase("AllCustomers")) {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.findItem(R.id.nav_receivable).setVisible(false);
                nav_Menu.findItem(R.id.nav_payable).setVisible(false);
                nav_Menu.findItem(R.id.nav_sales).setVisible(false);
            }
            View headerView = navigationView.getHeaderView(0);
            ImageView banner = (ImageView) headerView.findViewById(R.id.menu_banner);
            if (banner != null) {
                banner.setImageDrawable(getResources().getDrawable(R.drawable.excel_stock));
            }
        }

        TextView textView = (TextView) findViewById(R.id.companyidTextView);
        String companyid = sharedpreferences.getString("companyId", "");
        textView.setText(getResources().getString(R.string.label_companyid) + " " + companyid);
    }

    /**
     * Method to get Customer details
     */
    private void getActiveCustomer() {
        // Does nothing until Athenticate has set authenticate, so the buttons below are wired only
        // after a successful check.
        if (authenticate) {
            try {
                createDb();
                // Customer id stored by Athenticate just before this call; onCallBackCompleted
                // compares each customer against it.
                sales_cmpnyid = sharedpreferences.getString("Sales_companyId", "");
                progressDialog = ProgressDialog.show(SalesOrder.this,
                        null, getResources().getString(R.string.progress_loading_msg));
                // The request uses the company name read in onCreate; the reply is handled in
                // onCallBackCompleted, which the count set below lets through.
                new RestService(SalesOrder.this, SalesOrder.this).execute(
                        getResources().getString(R.string.get_active_customer) + "?companyID="
                                + URLEncoder.encode(sales_cmpnyname, "UTF-8"));
                count = 1;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            spinner_customers = (Spinner) findViewById(R.id.spinner_customers);
            orders1 = (Button) findViewById(R.id.order);
            historys1 = (Button) findViewById(R.id.history);
            receives1 = (Button) findViewById(R.id.receive);

            //On click Place order
            orders1.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {

                    // The placeholder id means nothing real is selected. If pressed before the
                    // customer list loads, customerload is still false, so this reply is parsed as
                    // a customer list, lacks that key and ends in the exception branch.
                    if (!(CUSTOMER_ID.equals("0 Selection..."))) {
                        delete();

                        Context context = v.getContext();
                        try {
                            progressDialog = ProgressDialog.show(SalesOrder.this,
                                    null, getResources().getString(R.string.progress_loading_msg));
                            // Because customerload is true by now, onCallBackCompleted hands this
                            // reply to its background branch, which ends by opening New_orderpage.
                            new RestService(SalesOrder.this, context).execute(getResources().getString(R.string.getAllInventoryDetails) +
                                    "?companyID=" + URLEncoder.encode(sales_cmpnyname, "UTF-8") +
                                    "&customerId=" + URLEncoder.encode(CUSTOMER_ID, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SalesOrder.this, "Please select the customer...", Toast.LENGTH_LONG).show();
                    }
                }


            });

            //on click view order
            historys1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(android.view.View v) {
                    // Same placeholder guard as the order button; the empty CUSTOMER_ID held
                    // before any selection does not match the placeholder and passes.
                    if (!CUSTOMER_ID.equals("0 Selection...")) {
                        Intent historysview = new Intent(SalesOrder.this, Receive.class);
                        startActivity(historysview);
                    } else {
                        Toast.makeText(SalesOrder.this, "Please select the customer...", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //on click view History
            receives1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(android.view.View v) {
                    if (!CUSTOMER_ID.equals("0 Selection...")) {
                        Intent receive = new Intent(SalesOrder.this, History.class);
                        startActivity(receive);
                    } else {
                        Toast.makeText(SalesOrder.this, "Please select the customer...", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Delete from dummy1(DB Table)
     */
    private void delete() {
        String rc;
        // Uses its own helper instance rather than Dbhelper; the string returned by delete_dummy1
        // is only logged, so its outcome does not stop the inventory request.
        DatabaseHelper placeorder_db = new DatabaseHelper(SalesOrder.this);
        //Delete from dummy 1
        rc = placeorder_db.delete_dummy1();
        Log.e("delete_sub", rc);
    }

    @Override
    public void onBackPressed() {
        // Close the navigation drawer if it is open, otherwise go to the home screen
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.sales_drawer_layout);
        // Back never finishes this screen directly; with the drawer closed it starts HomeActivity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            in = new Intent(this, HomeActivity.class);
            startActivity(in);
        }
    }

    /**
     * creates database
     */
    private void createDb() {
        Dbhelper = new DatabaseHelper(SalesOrder.this);
        try {
            // An IOException here becomes an unchecked Error, which nothing in this class catches.
            Dbhelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            // android.database.SQLException is unchecked, so rethrowing it needs no throws clause.
            Dbhelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * on click action  on nav item selected
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // With no network no entry is acted on, not even logout, yet the drawer still closes and
        // the selection is reported as handled.
        if (Utility.isNetworkAvailable(SalesOrder.this)) {

            if (id == R.id.nav_receivable) {
                in = new Intent(SalesOrder.this, ReceivablesActivity.class);
                in.putExtra("gotoActivity", "Receivables");
                startActivity(in);
            } else if (id == R.id.nav_payable) {
                setTitle("Payables");
                in = new Intent(SalesOrder.this, ReceivablesActivity.class);
                in.putExtra("gotoActivity", "Payables");
                startActivity(in);
            } else if (id == R.id.nav_sales) {
                setTitle("Sales");
                in = new Intent(SalesOrder.this, SalesActivity.class);
                startActivity(in);
            } else if (id == R.id.nav_home) {
                in = new Intent(SalesOrder.this, HomeActivity.class);
                startActivity(in);
            } else if (id == R.id.nav_salesorder) {

            } else if (id == R.id.nav_logout) {
                logout();
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.sales_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * logout action
     */
    private void logout() {
        SharedPreferences myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
        boolean lchecked = myPrefs.getBoolean("saveLogin", false);
        // Without saved login the stored password is blanked; with it the preferences are left as
        // they are. apply writes in the background.
        if (lchecked == false) {

            myPrefsEditor.putString("pwdKey", "");
            myPrefsEditor.putBoolean("saveLogin", false);
        }
        myPrefsEditor.apply();

        // Offline, the preferences are still updated but the login screen is not opened.
        if (Utility.isNetworkAvailable(SalesOrder.this)) {
            in = new Intent(SalesOrder.this, LoginActivity.class);
            startActivity(in);
        }
    }

    /**
     * session timeout
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Date.getTime counts milliseconds, so the difference below is the idle time in
        // milliseconds since LoginActivity.SESSION_TIME was last moved.
        long currentTime = new Date().getTime();

        // Past the timeout an alert leads back to login and SESSION_TIME is left alone, so each
        // later touch repeats the check; within it, SESSION_TIME moves to now, so each touch
        // extends the session. The touch is passed on in both cases.
        if ((currentTime - LoginActivity.SESSION_TIME) > ApplicationConstants.SESSION_TIMEOUT) {

            Utility.showSessinoAlertDialog(SalesOrder.this, new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = currentTime;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as dispatchTouchEvent, so coming back to this screen after a long pause also
        // brings up the login alert.
        long currentTime = new Date().getTime();

        if ((currentTime - LoginActivity.SESSION_TIME) > ApplicationConstants.SESSION_TIMEOUT) {

            Utility.showSessinoAlertDialog(SalesOrder.this, new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = currentTime;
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

    public void onDestroy() {
        super.onDestroy();
        // Dbhelper is null unless getActiveCustomer ran, hence the check before closing it.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (Dbhelper != null) {
            Dbhelper.close();
        }
    }

    @Override
    public void onCallBackCompleted(String response) {
        final String result = response;
        JSONArray jsonarr;
        final JSONObject[] jsonobj = new JSONObject[1];
        // Replies are ignored unless the customer request has been sent and the authentication
        // reply parsed.
        if (count == 1) {
            // Dismisses whichever dialog the field holds when the reply arrives, whether it came
            // from getActiveCustomer or from the order button.
            progressDialog.dismiss();
            // ----- extract JSON data -----
            if (!customerload) {
                Customersname.clear();
                Customersid.clear();
                try {

                    jsonobj[0] = new JSONObject(result);
                    jsonarr = jsonobj[0].getJSONArray("GetActiveCustomersResult");
                    // An empty array leaves the spinner empty and customerload false, so the next
                    // reply is again treated as a customer list.
                    if (jsonarr.length() != 0) {
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonobje = jsonarr.getJSONObject(i);
                            // Example: customers A with id 5 and B with id 7, with a stored id of
                            // 7, give selected ids [placeholder, 7] and names [B], while the
                            // static lists become ids [placeholder, 5] and names [A].
                            if (sales_cmpnyid.equals(jsonobje.getString("CustomerID"))) {

                                selectedCustomerId.add(jsonobje.getString("CustomerID"));
                                selectedCustomerName.add(jsonobje.getString("CustomerName"));
                                value = 1;

                            } else {
                                Customersname.add(jsonobje.getString("CustomerName"));
                                Customersid.add(jsonobje.getString("CustomerID"));
                            }

                        }
                        Log.e("customer", String.valueOf(Customersname.size()));

                        // The placeholder goes only into the id lists, so onItemSelected can read
                        // ids by spinner position; in the example, position 1 of the locked
                        // spinner maps to id 7.
                        Customersid.add(0, "0 Selection...");
                        selectedCustomerId.add(0, "0 Selection...");
                        // Must follow the placeholder inserts, because spinnerterm_allcustomers
                        // chooses its mode by searching selectedCustomerId.
                        spinnerterm_allcustomers();
                        customerload = true;
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            } else {

                // Parsing and database writes run on AsyncTask's shared background executor, and
                // the toasts in this block are posted back through runOnUiThread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cleared on each inventory load, so the static lists hold only the
                            // latest customer's categories.
                            elements1.clear();
                            elements2.clear();
                            ArrayList<HashMap<String, String>> invdetails = new ArrayList<HashMap<String, String>>();
                            LinkedHashMap<String, ArrayList> categories_list = new LinkedHashMap<String, ArrayList>();
                            JSONArray jsonarr;
                            JSONObject[] jsonobj = new JSONObject[1];
                            jsonobj[0] = new JSONObject(result);
                            jsonarr = jsonobj[0].getJSONArray("GetAllInventoryDetailsWithCustomerResult");
                            if (jsonarr.length() != 0) {
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject jsonobje = jsonarr.getJSONObject(i);
                                    map.put("inventorycode_cat", jsonobje.getString("CategoryCode"));
                                    map.put("desccription_cat", jsonobje.getString("CategoryDescription"));
                                    map.put("price", jsonobje.getString("SalesPrice"));
                                    map.put("desccription", jsonobje.getString("InventoryDescription"));
                                    map.put("inventorycode", jsonobje.getString("InventoryCode"));
                                    map.put("minlevel", jsonobje.getString("MinLevel"));

                                    // A LinkedHashMap keeps categories in first-seen order, and
                                    // putting an existing key again does not move it. Example:
                                    // rows in categories C1, C2, C1 give elements1 [C1, C2], with
                                    // C1 mapped to two row maps and C2 to one.
                                    if (categories_list.containsKey(jsonobje.getString("CategoryCode"))) {
                                        ArrayList<HashMap<String, String>> subcate = categories_list.get(jsonobje.getString("CategoryCode"));
                                        subcate.add(map);
                                        categories_list.put(jsonobje.getString("CategoryCode"), subcate);
                                    } else {
                                        elements2.add(jsonobje.getString("CategoryDescription"));
                                        elements1.add(jsonobje.getString("CategoryCode"));
                                        ArrayList<HashMap<String, String>> subcate = new ArrayList<HashMap<String, String>>();
                                        subcate.add(map);
                                        categories_list.put(jsonobje.getString("CategoryCode"), subcate);
                                    }
                                }
                                Log.e("category", String.valueOf(categories_list.size()));
                                Log.e("categorylast", num);

                            } else {

                                // An empty reply only shows a toast; elements1 stays empty, so the
                                // database step below is skipped.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(SalesOrder.this, "No resource",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                            String checkresult;
                            // The database calls form a chain: delete_dummy must return "2",
                            // insert_categories "true" and insert_subcategories "true", and only
                            // then is New_orderpage opened; any other value stops the chain
                            // without a message.
                            if (elements1.size() != 0) {
                                DatabaseHelper db = new DatabaseHelper(SalesOrder.this);
                                checkresult = db.delete_dummy();
                                if (checkresult.equals("2")) {
                                    checkresult = db.insert_categories(elements1, elements2);
                                    Log.e("check", checkresult);
                                    if (checkresult.equals("true")) {
                                        //insert categories done.
                                        if (db.insert_subcategories(categories_list).equals("true")) {
                                            //insert products done
                                            dismissProgressDialog();
                                            Intent nextPg = new Intent(SalesOrder.this, New_orderpage.class);
                                            startActivity(nextPg);
                                        }
                                    }
                                }
                            }
                        } catch (final JSONException e) {

                            // The exception is final so the posted Runnable can use it; the user
                            // sees a toast on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    dismissProgressDialog();

                                    Toast.makeText(SalesOrder.this, "No resources found!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * dismiss ProgressDialog
     */
    private void dismissProgressDialog() {
        // The null check covers a dialog that was never created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * create, populate and show spinner
     */
    private void spinnerterm_allcustomers() {

        // Locked mode applies when the authenticated user's customer was in the reply: the spinner
        // shows only that customer and cannot be changed. Otherwise it lists every other customer
        // and restores the last saved position.
        if (selectedCustomerId.contains(sales_cmpnyid)) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SalesOrder.this,
                    R.layout.spinner_text_view, selectedCustomerName);
            // Setting selectedcus also switches onItemSelected to the selected lists; it stays
            // null in the other mode.
            selectedcus = selectedCustomerName.get(0);

            dataAdapter.setDropDownViewResource(R.layout.spinner_text_view);

            SaveActivity save = new SaveActivity();
            // save.new is needed because SelectedSpinnerAdapter is an inner class of SaveActivity
            // and needs an enclosing instance.
            spinner_customers.setAdapter(save.new SelectedSpinnerAdapter(dataAdapter,
                    R.layout.spinnercontent, SalesOrder.this));
            int spinnerpos = dataAdapter.getPosition(selectedcus);

            // spinnerpos is 0 for the single entry, so position 1 is selected, which lines up with
            // index 1 of selectedCustomerId, the real id after the placeholder.
            spinner_customers.setSelection(spinnerpos + 1);
            spinner_customers.setEnabled(false);
            spinner_customers.setClickable(false);

            // The listener is attached after the selection is set; Spinner still reports its
            // current selection to it once laid out, so CUSTOMER_ID is filled without a tap.
            spinner_customers.setOnItemSelectedListener(this);
        } else {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    SalesOrder.this, R.layout.spinner_text_view, Customersname);
            dataAdapter.setDropDownViewResource(R.layout.spinner_text_view);

            SaveActivity save = new SaveActivity();
            spinner_customers.setAdapter(save.new SelectedSpinnerAdapter(dataAdapter,
                    R.layout.spinnercontent, SalesOrder.this));


            SharedPreferences myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // Restores the position saved by onItemSelected on an earlier visit, parsed back from
            // its string form.
            String sp = myPrefs.getString("selectedposition", "");
            if (sp != null && !sp.equalsIgnoreCase("")) {
                spinner_customers.setSelection(Integer.valueOf(sp));
            }
            spinner_customers.setOnItemSelectedListener(this);

        }
    }

    /**
     * Stores the selected customer in the preferences.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        SharedPreferences.Editor myPrefsEditor = sharedpreferences.edit();
        // The spinner's own selected position is the index into whichever id list applies; both
        // lists start with the placeholder.
        int position = spinner_customers.getSelectedItemPosition();
        if (selectedcus != null) {

            SelectedCustomer = spinner_customers.getSelectedItem().toString();
            CUSTOMER_ID = selectedCustomerId.get(position);
        } else {
            CUSTOMER_ID = Customersid.get(position);
        }
        // The placeholder is never stored, so choosing it leaves the previous customer in the
        // preferences.
        if (!(CUSTOMER_ID.equals("0 Selection..."))) {
            SelectedCustomer = spinner_customers.getSelectedItem().toString();

            myPrefsEditor.putString("selectedCUSTOMER_ID", CUSTOMER_ID);
            myPrefsEditor.putString("selectedposition", String.valueOf(position));
            myPrefsEditor.putString("selectedCustomerName", SelectedCustomer);
            // commit writes synchronously on the main thread, unlike the apply calls elsewhere in
            // this class.
            myPrefsEditor.commit();
            Log.e("selectedCUSTOMER_ID", CUSTOMER_ID);
            Log.e("selectedCustomerName", SelectedCustomer);
        }
    }

    /**
     * Listener method
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        return;
    }

    /**
     * Checks the user's credentials with the web service
     */
    private class Athenticate extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        protected String doInBackground(String... arg0) {
            // The only argument is the full authentication URL built in onCreate.
            String url = arg0[0];

            String str = "";
            BufferedReader reader = null;

            try {

                URL ur = new URL(url);
                URLConnection urlc = ur.openConnection();

                reader = new BufferedReader(new InputStreamReader(urlc.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {

                    // Lines are joined with spaces instead of newlines; JSON parsing ignores
                    // whitespace between tokens.
                    sb.append(line + "                            ");
                }
                str = sb.toString();
                return str;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after an exception, returning the empty string, which onPostExecute
            // then fails to parse and handles in its JSONException branch.
            return str;
        }

        protected void onPostExecute(String result) {
            final JSONObject[] jsonobj = new JSONObject[1];
            JSONArray jsonArray;
            progressDialog.dismiss();
            try {
                jsonobj[0] = new JSONObject(result);
                // The reply array holds a status at index 0 and, on success, either a customer id
                // or NoCustomer at index 1.
                jsonArray = jsonobj[0].getJSONArray("CheckAuthenticateUserResult");
                status = jsonArray.getString(0);
                Log.e("status", status);
                // Any other status is only logged; authenticate stays false and getActiveCustomer
                // never runs, so the buttons are never wired.
                if (status.equals("Success")) {
                    String customerid = jsonArray.getString(1);
                    Log.e("customerid", customerid);
                    if (customerid.equals("NoCustomer")) {
                        Toast.makeText(SalesOrder.this, "Customer Detail Missing!", Toast.LENGTH_LONG).show();
                    } else {
                        SharedPreferences.Editor myPrefsEditor = sharedpreferences.edit();
                        // Stores the login company id under Sales_companyName and the returned id
                        // under Sales_companyId, which getActiveCustomer reads next.
                        myPrefsEditor.putString("Sales_companyName", CompanyId);
                        myPrefsEditor.putString("Sales_companyId", customerid);
                        myPrefsEditor.putString("Sales_company_user", UserId);
                        myPrefsEditor.apply();
                        authenticate = true;
                        getActiveCustomer();
                    }
                }
            } catch (JSONException e) {
                // Setting count to 2 keeps onCallBackCompleted from handling any later reply.
                count = 2;
                e.printStackTrace();
                Toast.makeText(SalesOrder.this, "No resources found!", Toast.LENGTH_LONG).show();
            }

        }
    }

}
