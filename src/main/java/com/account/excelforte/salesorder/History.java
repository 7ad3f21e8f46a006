/*
 * Shows the selected customer's sales-order invoices for a date range and lets the user change
 * that range. On creation the range defaults to the first day of the previous month through today.
 * It is written as text into fromtext, which the date-picker dialog later overwrites, and the
 * filter button sends the request again. Each request first runs dateConversion, which reads fdt
 * and tdt back out of fromtext, then goes to RestService, whose response returns through
 * onCallBackCompleted to fill the list. Touches and resumes either refresh the shared session time
 * or raise the session alert.
 */
package com.account.excelforte.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity implements CallBackListener {

    /**
     * Keys of the row maps built in onCallBackCompleted, which writes these same literal strings.
     */
    public static String DATE = "date";
    public static String ORDER = "order";
    ListView listView1;
    TextView emptylist;
   /**
    * Static so the static DatePickerFragment can write the chosen range into it; it refers to the
    * view of whichever History instance last ran onCreate.
    */
   private static TextView fromtext;
    TextView fromdate;
    TextView todate;
    int click=0;
    /**
     * Start and end of the range as dd-MM-yyyy, set by dateConversion just before each request.
     */
    String fdt;
    String tdt;

    history_adapter adapter;

    private static final String TAG_FRAG_DATE_TIME = "fragDateTime";
    Calendar myCalendar;
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
String sales_cmpnyname;
    String customerId;
    String companyUser;
    Intent in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Company name, company user and selected customer are read once here, and every later
        // request reuses these values.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
        companyUser = sharedpreferences.getString("Sales_company_user", "");
        customerId = sharedpreferences.getString("selectedCUSTOMER_ID", "");
        myCalendar = Calendar.getInstance();
        listView1 = (ListView) findViewById(R.id.listView1);
        fromtext=(TextView)findViewById(R.id.fromtext);
        LinearLayout fromCalender = (LinearLayout) findViewById(R.id.fromCalender);
        emptylist = (TextView) findViewById(R.id.emptylist);
        emptylist.setVisibility(View.GONE);
        fromCalender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), TAG_FRAG_DATE_TIME);
            }

        });

        FloatingActionButton filter = (FloatingActionButton) findViewById(R.id.fab_custom_tick);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historySubmit();
            }
        });


        // to get date

        Calendar cal = Calendar.getInstance();
        // Today's day, month and year, formatted separately so they can be joined with slashes
        // below.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd");
        SimpleDateFormat month_date = new SimpleDateFormat("MM");
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy");
        String todatedt = dateformat.format(cal.getTime());
        final String todatemnth = month_date.format(cal.getTime());
        final String todateyr = year_date.format(cal.getTime());
        // first day of the previous month
            Calendar c = Calendar.getInstance();

            // Moving to day 1 before subtracting a month makes the result the 1st of the previous
            // month whatever today's day is; in January the year also drops by one.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -1);

        SimpleDateFormat d = new SimpleDateFormat("dd");
        SimpleDateFormat dt1 = new SimpleDateFormat("MM");
        SimpleDateFormat dat2 = new SimpleDateFormat("yyyy");
        String fromdatedt = d.format(c.getTime());
        final String fromdatemnth = dt1.format(c.getTime());
        final String fromdateyr = dat2.format(c.getTime());

        // The text takes the form dd/MM/yyyy  -  dd/MM/yyyy, and dateConversion relies on the
        // single hyphen between the two dates to split it.
        fromtext.setText(fromdatedt +"/"+ fromdatemnth +"/"+ fromdateyr + "" + "  -  " + "" + todatedt +"/"+ todatemnth +"/"+ todateyr);


        // With no stored customer, or with no network, no request is made, the list stays empty
        // and the empty view stays hidden.
        if (!"".equals(customerId)) {
            if (Utility.isNetworkAvailable(this)) {

                try {
                    // fdt and tdt must be refreshed from fromtext before they are encoded into the
                    // query.
                    dateConversion();
                    // Shown only when the request is sent. Only onCallBackCompleted dismisses it.
                    progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.progress_loading_msg));
                    // Each query value is URL-encoded as UTF-8, and the two dates go out in
                    // dd-MM-yyyy form.
                    new RestService(this, this).execute(getResources().getString(R.string.getSalesOrderHistoryDetails) + "?companyID=" + URLEncoder.encode(sales_cmpnyname, "UTF-8") + "&strStartDate=" + URLEncoder.encode(fdt, "UTF-8") + "&strEndDate=" + URLEncoder.encode(tdt, "UTF-8") + "&customerId=" + URLEncoder.encode(customerId, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        TextView companyid = (TextView) findViewById(R.id.companyidTextView);
        // The label shows the stored companyId, which is a separate value from the
        // Sales_companyName sent as companyID in the request.
        companyid.setText(getResources().getString(R.string.label_companyid) + " " + sharedpreferences.getString("companyId",""));

    }
    /**
     * Splits the range text at its hyphen into start and end halves and reformats each from
     * dd/MM/yyyy to dd-MM-yyyy in fdt and tdt.
     */
    private void dateConversion() {
        String fromdate_tocheck=fromtext.getText().toString();
        String[] fromdate_str=fromdate_tocheck.split("-");

         fdt =fromdate_str[0] ;
        tdt = fromdate_str[1];

        // Locale.US fixes the digits to ASCII whatever the device locale is.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat desiredDateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        try {

            // If a half fails to parse, the stack trace is printed and that half and any later one
            // keep their unconverted text, which is then sent as is.
            fdt = desiredDateformat.format(inputFormat.parse(fdt));
            tdt = desiredDateformat.format(inputFormat.parse(tdt));

            System.out.println("fromdate " + fdt);
            System.out.println("todate " + tdt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the history request again for the range currently shown in fromtext, using whatever
     * customerId holds; with no network it does nothing.
     */
    private void historySubmit() {

        if (Utility.isNetworkAvailable(this)) {
            try {
                dateConversion();
                progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.progress_loading_msg));
                new RestService(History.this, History.this).execute(getResources().getString(R.string.getSalesOrderHistoryDetails) + "?companyID=" + URLEncoder.encode(sales_cmpnyname, "UTF-8") + "&strStartDate=" + URLEncoder.encode(fdt, "UTF-8") + "&strEndDate=" + URLEncoder.encode(tdt, "UTF-8") + "&customerId=" + URLEncoder.encode(customerId, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallBackCompleted(String response) {



        try {
            // arr holds the row maps and arr1 holds only the invoice numbers; both are filled in
            // the same loop, so their sizes match.
            ArrayList arr = new ArrayList();
            ArrayList arr1 = new ArrayList();
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray jsonArray = jsonRootObject.getJSONArray("GetSalesOrderHistoryDetailsResult");
            if (jsonArray.length() != 0) {
                Log.e("length_history", String.valueOf(jsonArray.length()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    hm.put("order", jobj.getString("InvoiceNo"));
                    hm.put("date", jobj.getString("InvoiceDate"));
                    arr1.add(jobj.getString("InvoiceNo"));
                    arr.add(hm);
                }
                Log.e("arraylist", String.valueOf(arr.size()));
            }
            // An empty result clears the list and reveals the empty view.
            if (arr.size() != 0) {
                emptylist.setVisibility(View.GONE);
                // A new adapter replaces the previous one on each response, so rows from an
                // earlier range are not kept.
                adapter = new history_adapter(History.this, arr);
                listView1.setAdapter(adapter);
            } else {
                if (arr1.isEmpty()) {
                    listView1.setAdapter(null);
                    emptylist.setVisibility(View.VISIBLE);
                    listView1.setEmptyView(emptylist);

                } else {
                    Toast.makeText(History.this, "No resources found!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

            }
            // Reached on every path that throws no exception, so the dialog closes even when the
            // result is empty.
            dismissProgressDialog();

        } catch (JSONException e) {
            dismissProgressDialog();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No resources found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // SESSION_TIME holds the time of the last user activity.
        // Every touch within the limit pushes it forward. Once the limit is passed, this method
        // leaves it unchanged and shows the session alert, which carries an intent to
        // LoginActivity.
        long now = new Date().getTime();
        if (now - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
            Intent intent = new Intent(History.this, LoginActivity.class);
            Utility.showSessinoAlertDialog(History.this, intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = now;
        }
        // The event is passed on in both cases, so the touch still reaches the views after the
        // alert is raised.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen applies the same check as a touch: within SESSION_TIMEOUT it
        // refreshes SESSION_TIME, and past the limit it shows the alert.
        long now = new Date().getTime();
        if (now - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
            Intent intent = new Intent(History.this, LoginActivity.class);
            Utility.showSessinoAlertDialog(History.this, intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = now;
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

    private void dismissProgressDialog() {
        // The null check covers the case where no request was sent, because the dialog is only
        // created when one is.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dialog with two tabs, FromDate and ToDate, each holding a DatePicker. OK writes both dates
     * into fromtext but sends no request; the filter button does that afterwards.
     */
    public static class DatePickerFragment extends DialogFragment {
        private static final String TAG_TIME = "ToDate";
        private static final String TAG_DATE = "FromDate";

        private Context mContext;
        public static final String TAG_FRAG_DATE_TIME = "fragDateTime";
        private TextView Yes;
        private TextView Cancel;
        private ButtonClickListener mButtonClickListener;
        private DatePicker startDate;
        private DatePicker endDate;
        private Bundle mArgument;
        private Boolean flag;


        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The context and the listener are set here because onCreateDialog, which runs after
            // attach, needs both.
            mContext = activity;
            mButtonClickListener = new ButtonClickListener();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mArgument = getArguments();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            builder.setView(createDateTimeView(inflater));
            return builder.create();
        }

        private View createDateTimeView(LayoutInflater inflater) {
            // Both pickers open on today's date, not on the range currently shown in fromtext.
            Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH);
            final int day = c.get(Calendar.DAY_OF_MONTH);


            View view = inflater.inflate(R.layout.customize_datepicker, null);
            TabHost host = (TabHost) view.findViewById(R.id.tab_host);
            host.setup();
            TabHost.TabSpec hostSpec = host.newTabSpec(TAG_DATE);
            hostSpec.setIndicator("From Date");
            hostSpec.setContent(R.id.date_content);
            host.addTab(hostSpec);
            Yes = (TextView) view.findViewById(R.id.Ok_button);
            Cancel = (TextView) view.findViewById(R.id.Cancel_button);
            Yes.setOnClickListener(mButtonClickListener);
            Cancel.setOnClickListener(mButtonClickListener);
            hostSpec = host.newTabSpec(TAG_TIME);
            hostSpec.setIndicator("To Date");
            hostSpec.setContent(R.id.time_content);
            host.addTab(hostSpec);
            startDate = (DatePicker) view.findViewById(R.id.from_date_picker);
            endDate = (DatePicker) view.findViewById(R.id.to_date_picker);
            // any date change counts as user activity for the session timeout
            startDate.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int i1, int i2) {
                    Date d = new Date();
                    LoginActivity.SESSION_TIME = d.getTime();
                }
            });
            endDate.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int i1, int i2) {
                    Date d = new Date();
                    LoginActivity.SESSION_TIME = d.getTime();
                }
            });
            host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                // Intialdate stays empty until the To Date tab is first opened; after that, cal
                // holds the start date copied on the most recent switch.
                String Intialdate = "";
                Calendar cal = Calendar.getInstance();

                @Override
                public void onTabChanged(String tabId) {
                    // Returning to From Date resets the start picker to today if To Date has never
                    // been opened, and otherwise to the start date stored in cal.
                    if (tabId.equals(TAG_DATE)) {
                        flag = true;
                        if("".equals(Intialdate)){
                            startDate.updateDate(year,month, day);
                        }else {
                            int sday = cal.get(Calendar.DAY_OF_MONTH);
                            int smonth = cal.get((cal.MONTH));
                            int syear = cal.get(cal.YEAR);
                            startDate.updateDate(syear,smonth, sday);
                        }

                    } else {
                        // the end date may not be earlier than the chosen start date
                        Intialdate = startDate.getDayOfMonth() + "-" + (startDate.getMonth() + 1) + "-" + startDate.getYear();
                        // The picker's month is 0-based: Intialdate adds 1 for the dd-MM-yyyy
                        // text, while cal.set takes the month unchanged.
                        cal.set(startDate.getYear(), startDate.getMonth(), startDate.getDayOfMonth());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        Long date = null;
                        try {
                            // Parsing that text gives midnight of the start day in the device's
                            // time zone, so the whole start day stays selectable as an end date.
                            date = sdf.parse(Intialdate).getTime();
                            // The end picker is moved to the start date, then its minimum is reset
                            // to 0 and set to the start day.
                            endDate.updateDate(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH));
                            endDate.setMinDate(0);
                            endDate.setMinDate(date);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                }

            });
            return view;
        }

        private class ButtonClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {

                if (view == Yes) {
                    // DatePicker months count from 0, so 1 is added and month index 0 is written
                    // as 1.
                    showdate(startDate.getDayOfMonth(), (startDate.getMonth() + 1), startDate.getYear(), endDate.getDayOfMonth(), (endDate.getMonth() + 1), endDate.getYear());
                    dismiss();
                } else if (view == Cancel) {
                    // Cancel and any other view close the dialog and leave fromtext unchanged.
                    dismiss();

                } else {
                    dismiss();
                }
            }
        }

        /**
         * Writes d/M/yyyy  -  d/M/yyyy without zero padding, which dateConversion then reads with
         * its dd/MM/yyyy pattern.
         */
        private void showdate(int day, int i, int yr, int day1, int i1, int yr1) {
            fromtext.setText(day + "/" + i + "/" + yr + "" + "  -  " + "" + day1 + "/" + i1 + "/" + yr1);

        }

    }
}
