/*
 * Main menu after login: shows the stored company ID, hides the receivables, payables and sales
 * entries from users limited to one customer, and routes each tap through onClick to the matching
 * screen. Receivables and payables open the same ReceivablesActivity with a different GotoActivity
 * extra. Logging out returns to LoginActivity and closes this screen, leaving the stored
 * preferences as they are.
 */
package com.account.excelforte.stockit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.receivables.ReceivablesActivity;
import com.account.excelforte.sales.SalesActivity;
import com.account.excelforte.salesorder.SalesOrder;
import com.account.excelforte.utils.Utility;

/**
 * Leads to receivables, payables, sales and sales orders, and logs out.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        SharedPreferences preferences = getSharedPreferences(ApplicationConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.companyidTextView)).setText(getResources().getString(R.string.label_companyid)
                + " " + preferences.getString(ApplicationConstants.companyId, ""));
        // As in SalesOrder's drawer: a user tied to one customer sees only sales orders.
        boolean oneCustomer = preferences.getString(ApplicationConstants.CheckInventoryModuleStatus, "").equalsIgnoreCase(ApplicationConstants.StockIt)
                && !preferences.getString(ApplicationConstants.CheckAuthenticateUserResult, "").equalsIgnoreCase("AllCustomers");
        // The three entries are hidden only when the inventory module is StockIt and the user's
        // customer value is not AllCustomers, both compared ignoring case; for example, module
        // StockIt with a single customer hides them. Listeners are still attached to the hidden
        // views.
        for (int id : new int[]{R.id.home_receivables, R.id.home_payables, R.id.home_sales}) {
            findViewById(id).setVisibility(oneCustomer ? View.GONE : View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        }
        // Sales orders and logout stay visible for every user.
        findViewById(R.id.home_salesorder).setOnClickListener(this);
        findViewById(R.id.home_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_receivables) {
            // In ReceivablesActivity this extra decides whether customers or suppliers are loaded.
            startActivity(new Intent(this, ReceivablesActivity.class).putExtra(ApplicationConstants.GotoActivity, ApplicationConstants.Receivables));
        } else if (id == R.id.home_payables) {
            startActivity(new Intent(this, ReceivablesActivity.class).putExtra(ApplicationConstants.GotoActivity, ApplicationConstants.Payables));
        } else if (id == R.id.home_sales) {
            startActivity(new Intent(this, SalesActivity.class));
        } else if (id == R.id.home_salesorder) {
            startActivity(new Intent(this, SalesOrder.class));
        } else if (id == R.id.home_logout) {
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes Home from the back stack, so Back on the login screen does not return
            // here.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As on the other screens, each touch either renews the session or shows the expiry alert.
        Utility.checkSession(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.checkSession(this);
    }
}
