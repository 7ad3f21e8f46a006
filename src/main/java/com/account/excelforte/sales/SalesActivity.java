/*
 * Swaps a fragment into sales_container whenever a tab is selected. Month and Quarter both use
 * MonthFragment, and their arguments say which service URL to call and which period type to show;
 * Custom uses CustomFragment with no arguments. The company ID is read from the login preferences
 * once, in onCreate. Touches and resumes run the session check.
 */
package com.account.excelforte.sales;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sales figures in three tabs: by month, by quarter (MonthFragment) and for a chosen range
 * (CustomFragment).
 */
public class SalesActivity extends AppCompatActivity {

    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApplicationConstants.Sales);
        setSupportActionBar(toolbar);
        companyId = getSharedPreferences(ApplicationConstants.MyPREFERENCES, Context.MODE_PRIVATE).getString(ApplicationConstants.companyId, "");
        TabLayout tabs = (TabLayout) findViewById(R.id.sales_tabs);
        // The listener is added before the tabs so that adding the first tab, which TabLayout
        // selects automatically, already loads the Month fragment.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.addTab(tabs.newTab().setText("Month"));
        tabs.addTab(tabs.newTab().setText("Quarter"));
        tabs.addTab(tabs.newTab().setText("Custom"));
    }

    private void showTab(int position) {
        Fragment fragment;
        // Positions follow the addTab order below: 0 is Month, 1 is Quarter and 2 is Custom.
        if (position == 2) {
            fragment = new CustomFragment();
        } else {
            String type = position == 0 ? "month" : "quarter";
            Bundle args = new Bundle();
            try {
                // The company ID is URL-encoded into the query. UTF-8 is always supported, so the
                // catch is not expected to run.
                args.putString("rest_url", getResources().getString(position == 0 ? R.string.month_sales_rest_url : R.string.quarter_sales_rest_url)
                        + "?companyID=" + URLEncoder.encode(companyId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            args.putString("type", type);
            args.putString("companyId", companyId);
            fragment = new MonthFragment();
            fragment.setArguments(args);
        }
        // replace removes any fragment shown before, so the container holds one tab's content at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.sales_container, fragment).commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Utility.checkSession(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.checkSession(this);
    }
}
