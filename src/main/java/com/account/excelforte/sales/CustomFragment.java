/*
 * Shows sales for a date range the user picks. A nested dialog collects a from date and a to date
 * and writes them as text into the shared fromtext view. The floating button turns that text into
 * a REST request for the stored company, and RestService hands the JSON reply to
 * onCallBackCompleted. That method builds Sales rows, passes them to SalesManager, shows them
 * through SalesAdapter and fills in the formatted total. onCreateView must run before the dialog
 * returns a date, because showdate writes through the static fromtext set there.
 */
package com.account.excelforte.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.forms.Sales;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFragment extends Fragment implements CallBackListener {

    /**
     * Static so that the static showdate, called from the nested dialog without a fragment
     * reference, can reach it; it points at the view from the most recent onCreateView.
     */
    private static TextView fromtext;
    private ListView lv;
    private View view;
    private ProgressDialog progressDialog;

    private String companyId;
    private Boolean fromdate = false;


    /**
     * Arguments come as year, month and day for each end of the range, with months already
     * 1-based, and are written month/day/year with a spaced dash between the two dates; e.g.
     * (2021, 3, 5, 2021, 3, 20) gives "3/5/2021  -  3/20/2021". startService splits this text on
     * that dash, so the two formats must stay in step.
     */
    public static void showdate(int fromTodate, int fromMonth, int fromdate, int toTodate, int toMonth, int toDate) {
        fromtext.setText(new StringBuilder().append(fromMonth).append("/")
                .append(fromdate).append("/").append(fromTodate).append("  -  ").append(toMonth).append("/")
                .append(toDate).append("/").append(toTodate));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The company id comes from the MyPrefs store, defaulting to an empty string; it is shown
        // in the header and sent as companyID with each request.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        companyId = preferences.getString("companyId", "");
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        view = inflater.inflate(R.layout.sales_custom_activity, container, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.fromCalender);
        fromtext = (TextView) view.findViewById(R.id.fromtext);
        lv = (ListView) view.findViewById(R.id.sales_custom_list_view);
        ((TextView) view.findViewById(R.id.sales_header_name)).setText(R.string.header_customername);
        ((TextView) view.findViewById(R.id.sales_header_name_right)).setText(R.string.header_sales);
        ((TextView) view.findViewById(R.id.sales_custom_company_id)).setText(companyId);
        // mPosition and mOffset keep the first row and its top from the last scroll state, so the
        // action bar, tabs and headers show when the list moved up or stayed, and hide when it
        // moved down. An empty list gives no child, which counts as offset 0.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields are resolved once, when the listener is built during onCreateView, so
            // they keep the views from that inflation.
            LinearLayout cSales = (LinearLayout) view.findViewById(R.id.custom_getSales);
            LinearLayout ln = (LinearLayout) view.findViewById(R.id.header_custom__viewTop);
            LinearLayout lnC = (LinearLayout) view.findViewById(R.id.sales_custom_total);
            TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.sales_tabs);
            int mPosition = 0;
            int mOffset = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int currPos = lv.getFirstVisiblePosition();
                View v = lv.getChildAt(0);
                int currOffset = (v == null) ? 0 : v.getTop();
                // Only scroll state changes run this check, since onScroll is empty. A first row
                // of 5 after 3 hides the bars. With the same first row, a top of -10 before and
                // -30 now shows them, while -30 before and -10 now hides them.
                if (mPosition >= currPos && (mPosition != currPos || mOffset >= currOffset)) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    tabLayout.setVisibility(View.VISIBLE);
                    cSales.setVisibility(View.VISIBLE);
                    ln.setVisibility(View.VISIBLE);
                    lnC.setVisibility(View.VISIBLE);
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    tabLayout.setVisibility(View.GONE);
                    cSales.setVisibility(View.GONE);
                    ln.setVisibility(View.GONE);
                    lnC.setVisibility(View.GONE);
                }
                mPosition = currPos;
                mOffset = currOffset;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // The column header stays hidden until a response with at least one row arrives in
        // onCallBackCompleted.
        view.findViewById(R.id.sales_custom_header_view).setVisibility(View.GONE);
        linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap, so both pickers start at today; its OK button
                // fills fromtext through showdate.
                DateFragment dateFragment = new DateFragment();
                dateFragment.show(getFragmentManager(), DateFragment.TAG_FRAG_DATE_TIME);
            }
        });


        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_custom_tick);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fromtext stays empty until the dialog's OK button has run showdate, so no
                // request goes out before a range is picked.
                if (!"".equals(fromtext.getText().toString())) {
                    startService();
                } else {
                    Toast.makeText(view.getContext(), "Please select the date", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * Builds the URL from the cutom_sales_rest_url resource plus companyID, fromDate and toDate,
     * each URL-encoded as UTF-8, and runs it through RestService, which reports back to
     * onCallBackCompleted. Without a network it does nothing and shows no message.
     */
    private void startService() {
        String restURL;
        Boolean flag = Utility.isNetworkAvailable(getActivity());
        if (flag) {
            try {
                String queryStr = "?companyID=" + URLEncoder.encode(this.companyId, "UTF-8");
                if (null != fromtext.getText() && !"".equals(fromtext.getText())) {
                    // For "3/5/2021  -  3/20/2021" this gives "3/5/2021  " and "  3/20/2021";
                    // after trimming and encoding, the query ends in
                    // fromDate=3%2F5%2F2021&toDate=3%2F20%2F2021.
                    String[] date = fromtext.getText().toString().split("-");
                    String fromDate = "&fromDate=" + URLEncoder.encode(date[0].trim(), "UTF-8");
                    String toDate = "&toDate=" + URLEncoder.encode(date[1].trim(), "UTF-8");
                    // The dialog opened here is closed in onCallBackCompleted on both the success
                    // path and the error path.
                    progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.progress_loading_msg));
                    RestService salesService = new RestService(this, getActivity());
                    restURL = getResources().getString(R.string.cutom_sales_rest_url);
                    salesService.execute(restURL + queryStr + fromDate + toDate);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the reply as a JSON array and turns each row with a usable monthyear into a Sales
     * entry with formatted revenue. It sums the raw revenues into the total, then sizes and fills
     * the total views and installs the list adapter. Any exception, including a body that is not a
     * JSON array, closes the progress dialog and shows the no-data toast.
     */
    @Override
    public void onCallBackCompleted(String successMsg) {
        Sales sales;
        Map<String, Sales> salesMap = new LinkedHashMap<String, Sales>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(successMsg);
            // Amounts always get two fraction digits and negatives go in parentheses; e.g. 1234.5
            // gives "$1,234.50" and -1234.5 gives "($1,234.50)".
            DecimalFormat currency = new DecimalFormat("$#,##0.0#;($#,##0.0#)");
            currency.setMinimumFractionDigits(2);
            currency.setMaximumFractionDigits(2);
            int length = jsonArray.length();
            double totalSales = 0.0;
            Boolean isLargeAmt = false;
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.getJSONObject(i);
                // optString yields the text "null" for a JSON null, so such rows are skipped. A
                // missing key yields an empty string, and that row is kept.
                if (jsonObj.optString("monthyear") != null && !jsonObj.optString("monthyear").equals("null")) {
                    sales = new Sales();
                    sales.setMonthYear(jsonObj.optString("monthyear"));
                    // A missing or non-numeric revenue throws here, and the catch below then
                    // abandons the whole response and says no data was found.
                    double revenueValue = Double.parseDouble(jsonObj.optString("revenue"));
                    // The cutoff falls at ten integer digits: "$123,456,789.00" is 15 characters
                    // and stays under it, while "$1,234,567,890.00" is 17 and sets the flag. A
                    // negative nine-digit amount also sets it, because of the parentheses.
                    if (currency.format(revenueValue).length() > 15) {
                        isLargeAmt = true;
                    }
                    sales.setRevenue(currency.format(revenueValue));
                    // Appending the index keeps rows that share a monthyear as separate entries,
                    // and the LinkedHashMap keeps them in response order.
                    salesMap.put(jsonObj.optString("monthyear") + "_" + i, sales);
                    totalSales = totalSales + revenueValue;
                }
            }
            TextView totalAmtTxt = (TextView) view.findViewById(R.id.sales_custom_totalsales);
            TextView totalTxt = (TextView) view.findViewById(R.id.total_custom_sales_label);
            TextView comptxt = (TextView) view.findViewById(R.id.comp_custom_sales_label);
            TextView compIdtxt = (TextView) view.findViewById(R.id.sales_custom_company_id);
            String rev = currency.format(totalSales);
            float screenSize = getResources().getDimension(R.dimen.is_tablet);
            // The is_tablet dimension is read in pixels and divided by the density to get a dp
            // value. When that value equals 1200, neither the rows nor the total switch to the
            // smaller long-amount size.
            int dimension = (int) (screenSize / getResources().getDisplayMetrics().density);
            if (dimension == 1200) {
                isLargeAmt = false;
            }
            // The total is measured on its own, so a sum longer than 15 characters shrinks the
            // four header texts even when every single row fit.
            if (rev.length() > 15 && dimension != 1200) {
                totalAmtTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                totalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                comptxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                compIdtxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
            } else {
                totalAmtTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                totalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                comptxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                compIdtxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
            }
            totalAmtTxt.setText(rev);
            // With no rows, the previous adapter and the header's visibility stay as they were,
            // and only a toast is shown.
            if (salesMap.size() != 0) {
                // The map is stored in the SalesManager singleton before the adapter is built; the
                // adapter itself receives only the context, the "custom" type and the flag.
                SalesManager.getInstance().setSalesMap(salesMap);
                SalesAdapter salesCustomAdapter = new SalesAdapter(getActivity().getApplicationContext(), "custom", isLargeAmt);
                lv.setAdapter(salesCustomAdapter);
                view.findViewById(R.id.sales_custom_header_view).setVisibility(View.VISIBLE);
            } else {
                Toast toast = Toast.makeText(view.getContext(), R.string.no_data_found, Toast.LENGTH_LONG);
                toast.show();
            }
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(view.getContext(), R.string.no_data_found, Toast.LENGTH_LONG).show();
        }
    }



    private void dismissProgressDialog() {
        // progressDialog is only set once startService has sent a request.
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    /**
     * A dialog with two tabs, each holding a DatePicker for one end of the range. OK passes both
     * dates to showdate, and Cancel just closes the dialog.
     */
    public static class DateFragment extends DialogFragment {
        public static final String TAG_FRAG_DATE_TIME = "fragDateTime";
        private static final String TAG_DATE = "FromDate";
        private static final String TAG_TIME = "ToDate";
        private Context mContext;
        private DatePicker startDate;
        private DatePicker endDate;
        private ButtonClickListener mButtonClickListener;
        private TextView Yes;
        private TextView Cancel;
        private Bundle mArgument;
        private Boolean flag;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The click listener is created here, before onCreateDialog wires it to the two
            // buttons, so this order must hold.
            mContext = activity;
            mButtonClickListener = new ButtonClickListener();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            mArgument = getArguments();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View v = createDateTimeView(layoutInflater);
            builder.setView(v);
            Dialog dialog = builder.create();
            return dialog;
        }

        private View createDateTimeView(LayoutInflater layoutInflater) {
            View dateTimeView = null;
            final Calendar c = Calendar.getInstance();
            final int Year = c.get(Calendar.YEAR);
            final int Month = c.get(Calendar.MONTH);
            final int dayofmonth = c.get(Calendar.DATE);
            dateTimeView = layoutInflater.inflate(R.layout.customize_datepicker, null);
            TabHost tabHost = (TabHost) dateTimeView.findViewById(R.id.tab_host);
            tabHost.setup();
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(TAG_DATE);
            tabSpec.setIndicator("From Date");
            tabSpec.setContent(R.id.date_content);
            tabHost.addTab(tabSpec);
            Yes = (TextView) dateTimeView.findViewById(R.id.Ok_button);
            Cancel = (TextView) dateTimeView.findViewById(R.id.Cancel_button);
            Yes.setOnClickListener(mButtonClickListener);
            Cancel.setOnClickListener(mButtonClickListener);
            tabSpec = tabHost.newTabSpec(TAG_TIME);
            tabSpec.setIndicator("To Date");
            tabSpec.setContent(R.id.time_content);
            tabHost.addTab(tabSpec);
            startDate = (DatePicker) dateTimeView.findViewById(R.id.from_date_picker);
            endDate = (DatePicker) dateTimeView.findViewById(R.id.to_date_picker);
            // Both pickers start at today, and any change in either one stores the current time in
            // LoginActivity.SESSION_TIME.
            startDate.init(Year, Month, dayofmonth, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    LoginActivity.SESSION_TIME = (new Date()).getTime();

                }

            });
            endDate.init(Year, Month, dayofmonth, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    LoginActivity.SESSION_TIME = (new Date()).getTime();
                }

            });
            // Intialdate and cal remember the From date seen when the user last left the From tab,
            // so returning to that tab restores it instead of today. Moving to the To tab sets the
            // To picker to the From date and makes that day, at local midnight, its minimum, so
            // the range cannot run backwards. The listener is attached after both tabs are added,
            // so it first runs on the user's first tab switch.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                String Intialdate = "";
                Calendar cal = Calendar.getInstance();

                public void onTabChanged(String tabId) {

                    if (tabId.equals("FromDate")) {
                        flag = true;
                        if ("".equals(Intialdate)) {
                            startDate.updateDate(Year, Month, dayofmonth);
                        } else {
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            int month = cal.get(Calendar.MONTH);
                            int year = cal.get(Calendar.YEAR);
                            startDate.updateDate(year, month, day);
                        }

                    } else {
                        Intialdate = (startDate.getDayOfMonth()) + "-" + (startDate.getMonth() + 1) + "-" + startDate.getYear();
                        cal.set(startDate.getYear(), startDate.getMonth(), startDate.getDayOfMonth());
                        // The d-M-yyyy text, e.g. "5-3-2021", still parses with this pattern,
                        // giving midnight of 5 March 2021 in the local zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        try {
                            Date mDate = sdf.parse(Intialdate);
                            long timeInMilliseconds = mDate.getTime();
                            endDate.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            endDate.setMinDate(0);
                            endDate.setMinDate(timeInMilliseconds);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            return dateTimeView;
        }

        private class ButtonClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                // DatePicker months are 0-based, hence the +1 before showdate. If the To tab was
                // never opened, the end date is still the today value set by init.
                if (v == Yes) {
                    showdate(startDate.getYear(), startDate.getMonth() + 1, startDate.getDayOfMonth(), endDate.getYear(), endDate.getMonth() + 1, endDate.getDayOfMonth());
                    dismiss();
                } else {
                    dismiss();
                }
            }
        }
    }
}
