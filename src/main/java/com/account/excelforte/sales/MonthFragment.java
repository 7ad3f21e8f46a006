/*
 * Shows sales per period from a REST URL and a period type passed in the fragment arguments.
 * onCreateView starts the request at once, and RestService returns the body to
 * onCallBackCompleted, which builds Sales rows, a formatted total and the list adapter. The
 * arguments bundle must carry rest_url, type and companyId. Without a network, no request is made
 * and the list view is never looked up.
 */
package com.account.excelforte.sales;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.forms.Sales;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthFragment extends Fragment implements CallBackListener {

    private ListView lv;
    private String restURL;
    private ProgressDialog progressDialog;
    private View view;
    /**
     * onCreateView replaces this with the type argument; it is compared with "quarter" during
     * parsing and passed to SalesAdapter.
     */
    private String type = "month";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        Bundle args = getArguments();
        restURL = args.getString("rest_url");
        type = args.getString("type");
        view = inflater.inflate(R.layout.sales_listview, container, false);
        if (Utility.isNetworkAvailable(getActivity())) {
            // The progress dialog opened here is dismissed on both paths of onCallBackCompleted.
            progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.progress_loading_msg));
            RestService salesService = new RestService(this, getActivity());
            salesService.execute(restURL);
            lv = (ListView) view.findViewById(R.id.sales_list_view);
            ((TextView) view.findViewById(R.id.sales_company_id)).setText((args.getString("companyId")));
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.sales_tabs);
                int mPosition = 0;
                int mOffset = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only scroll state changes run this check, as onScroll is empty. A first row
                    // of 5 after 3 hides the bars, and with the same first row, a top of -10
                    // before and -30 now shows them.
                    int currPos = lv.getFirstVisiblePosition();
                    View v = lv.getChildAt(0);
                    int currOffset = (v == null) ? 0 : v.getTop();
                    // mPosition and mOffset hold the last scroll state, so the chrome shows when
                    // the list moved up or stayed, and hides when it moved down.
                    if (mPosition >= currPos && (mPosition != currPos || mOffset >= currOffset)) {
                        activity.getSupportActionBar().show();
                        tabLayout.setVisibility(View.VISIBLE);
                        ((LinearLayout) MonthFragment.this.view.findViewById(R.id.header_viewTop_sales)).setVisibility(View.VISIBLE);
                        ((LinearLayout) MonthFragment.this.view.findViewById(R.id.sales_header_view_total)).setVisibility(View.VISIBLE);
                    } else {
                        activity.getSupportActionBar().hide();
                        tabLayout.setVisibility(View.GONE);
                        ((LinearLayout) MonthFragment.this.view.findViewById(R.id.header_viewTop_sales)).setVisibility(View.GONE);
                        ((LinearLayout) MonthFragment.this.view.findViewById(R.id.sales_header_view_total)).setVisibility(View.GONE);
                    }
                    mPosition = currPos;
                    mOffset = currOffset;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });
        }
        return view;
    }

    @Override
    public void onCallBackCompleted(String successMsg) {
        Sales sales;
        Map<String, Sales> salesMap = new LinkedHashMap<String, Sales>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(successMsg);
            // Amounts always get two fraction digits with negatives in parentheses: 1234.5 gives
            // "$1,234.50" and -1234.5 gives "($1,234.50)".
            DecimalFormat currency = new DecimalFormat("$#,##0.0#;($#,##0.0#)");
            currency.setMinimumFractionDigits(2);
            currency.setMaximumFractionDigits(2);
            int length = jsonArray.length();
            double totalSales = 0.0;
            Boolean isLargeAmt = false;
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.getJSONObject(i);
                sales = new Sales();
                // Runs of six spaces are removed first. For quarters, everything from the first
                // "(" onward is then split off: "Q1 (Jan-Mar)" gives the label "Q1 " and the
                // period limit "(Jan-Mar)". Other types, and labels without "(", get an empty
                // period limit.
                String retrivedValue = jsonObj.optString("monthyear")
                        .replace("      ", "").toString();
                String extra = "";
                if (type.equals("quarter")) {
                    if (retrivedValue.contains("(")) {
                        extra = retrivedValue.substring(retrivedValue.indexOf("("), retrivedValue.length());
                        retrivedValue = retrivedValue.substring(0, retrivedValue.indexOf("("));
                    }
                }
                sales.setMonthYear(retrivedValue);
                sales.setPeriodLimit(extra);
                // A missing or non-numeric revenue throws and abandons the whole response; the
                // catch then says no data was found.
                double revenueValue = Double.parseDouble(jsonObj.optString("revenue"));
                // Going past 15 characters takes ten integer digits, e.g. "$1,234,567,890.00", or
                // nine digits with the parentheses of a negative amount.
                if(currency.format(revenueValue).length() > 15) {
                    isLargeAmt =  true;
                }
                sales.setRevenue(currency.format(revenueValue));
                // The key is the raw monthyear, taken before the spaces are removed. A repeated
                // key replaces the earlier Sales object at its first position, while both revenues
                // still count in the total.
                salesMap.put(jsonObj.optString("monthyear").toString(), sales);
                totalSales = totalSales + revenueValue;
            }
            TextView totalAmtTxt = (TextView) view.findViewById(R.id.total_amt_sales);
            TextView totalTxt = (TextView) view.findViewById(R.id.total_label);
            TextView comptxt = (TextView) view.findViewById(R.id.comp_sales_label);
            TextView compId  = (TextView) view.findViewById(R.id.sales_company_id);
            String rev = currency.format(totalSales);
            float screenSize = getResources().getDimension(R.dimen.is_tablet);
            // Dividing is_tablet in pixels by the density gives dp, and a value of 1200 turns off
            // the long-amount sizing for both the rows and the total.
            int dimension = (int) (screenSize / getResources().getDisplayMetrics().density);
            if(dimension == 1200) {
                isLargeAmt = false;
            }
            if (rev.length() > 15 && dimension != 1200) {
                totalAmtTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                totalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                comptxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
                compId.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twelve_amt_long_digit));
            }else {
                totalAmtTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                totalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                comptxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
                compId.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_appearance));
            }
            totalAmtTxt.setText(rev);
            // The map goes into the SalesManager singleton before the adapter is built; the
            // adapter receives only the context, the period type and the flag.
            SalesManager.getInstance().setSalesMap(salesMap);
            SalesAdapter salesCustomAdapter = new SalesAdapter(getActivity().getApplicationContext(), type, isLargeAmt);
            lv.setAdapter(salesCustomAdapter);
            if(length == 0){
                Toast toast = Toast.makeText(view.getContext(), R.string.no_data_found, Toast.LENGTH_LONG);
                toast.show();
            }
            dismissProgressDialog();
        }
        catch (Exception e){
        	e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(view.getContext(), R.string.no_data_found, Toast.LENGTH_LONG).show();
        }
    }
    
    private void dismissProgressDialog(){
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
