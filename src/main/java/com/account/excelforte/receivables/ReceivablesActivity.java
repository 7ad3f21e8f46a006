/*
 * Shows one list of customers or suppliers, chosen by the intent's GotoActivity extra and fetched
 * from a web service for the stored company. onCreate wires up the list and the search field and
 * starts a RestService GET. onCallBackCompleted parses the JSON array into the matching manager
 * singleton, and showList then builds a ListBaseAdapter over it. Search text goes to that
 * adapter's filter once the adapter exists, and a tapped row opens DetailsViewActivity with the
 * row's ID and the same visitor type. Every touch and every resume runs the session check.
 */
package com.account.excelforte.receivables;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Customer;
import com.account.excelforte.forms.Supplier;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customers (gotoActivity "Receivables") or suppliers ("Payables") with the amount due,
 * narrows them by name as the user types and opens a row's details.
 */
public class ReceivablesActivity extends AppCompatActivity implements CallBackListener {

    private String visitorType;
    private boolean payables;
    private ListView listView;
    private ListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivables_activity);
        visitorType = getIntent().getStringExtra(ApplicationConstants.GotoActivity);
        // Any value other than Payables, ignoring case, falls through to the customers side, and
        // so does a missing extra.
        payables = ApplicationConstants.Payables.equalsIgnoreCase(visitorType);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(visitorType);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.listView1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object visitor = parent.getItemAtPosition(position);
                // The cast follows the item's runtime type rather than the payables flag: anything
                // that is not a Customer is treated as a Supplier.
                String itemId = visitor instanceof Customer ? ((Customer) visitor).getCustomerId() : ((Supplier) visitor).getSupplierId();
                startActivity(new Intent(ReceivablesActivity.this, DetailsViewActivity.class)
                        .putExtra(ApplicationConstants.ITEM_ID, itemId)
                        .putExtra(ApplicationConstants.VISITOR, visitorType));
            }
        });
        ((EditText) findViewById(R.id.txtsearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until showList has run there is no adapter, so typing before the list loads
                // filters nothing.
                if (adapter == null) {
                    return;
                }
                adapter.getFilter().filter(s);
            }
        });
        // LoginActivity saves the company ID under this key on a successful login.
        String companyId = getSharedPreferences(ApplicationConstants.MyPREFERENCES, Context.MODE_PRIVATE).getString(ApplicationConstants.companyId, "");
        try {
            // The ID is URL-encoded so characters such as & or spaces cannot break the query
            // string; UTF-8 is always supported, so the catch is not expected to run.
            new RestService(this, this).execute(getResources().getString(payables ? R.string.suppliers_rest_url : R.string.customers_rest_url)
                    + "?companyID=" + URLEncoder.encode(companyId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer is an array of {ID, Name, outstandingAmount}.
     */
    @Override
    public void onCallBackCompleted(String response) {
        // Positive amounts read like $1,234.50, and negative ones go in parentheses: -20 gives
        // ($20.00).
        DecimalFormat currency = new DecimalFormat("$#,##0.00;($#,##0.00)");
        // The LinkedHashMap keeps the server's order. A repeated ID replaces the earlier entry in
        // its first position, while its name is added to names a second time.
        Map<String, Customer> customers = new LinkedHashMap<>();
        Map<String, Supplier> suppliers = new LinkedHashMap<>();
        List<String> names = new ArrayList<>();
        // A malformed body, including the empty one RestService passes on after a failure, or a
        // missing field ends parsing at that element; rows read before it are kept.
        try {
            JSONArray visitors = new JSONArray(response);
            for (int i = 0; i < visitors.length(); i++) {
                JSONObject visitor = visitors.getJSONObject(i);
                String id = visitor.getString("ID");
                String name = visitor.getString("Name");
                String amount = currency.format(visitor.getDouble("outstandingAmount"));
                if (payables) {
                    Supplier supplier = new Supplier(id, name, null, null, null, null);
                    supplier.setAmount(amount);
                    suppliers.put(id, supplier);
                } else {
                    Customer customer = new Customer(id, name, null, null, null, null);
                    customer.setAmount(amount);
                    customers.put(id, customer);
                }
                names.add(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the manager for the active side is replaced; the other keeps whatever it last held.
        if (payables) {
            SupplierManager.getInstance().setSupplierMap(suppliers);
            SupplierManager.getInstance().setSearchlist(names);
        } else {
            CustomerManager.getInstance().setCustomerMap(customers);
            CustomerManager.getInstance().setSearchlist(names);
        }
        // Runs even after a parse error, so the list shows whatever was stored, which may be
        // nothing.
        showList();
    }

    /**
     * Replaces the list's adapter each time an answer arrives; the search watcher then filters
     * this newest adapter.
     */
    private void showList() {
        adapter = new ListBaseAdapter(this, visitorType);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs before the event is dispatched. It either renews the session time or
        // shows the expiry alert.
        Utility.checkSession(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also checked on returning to the screen, so an expired session is caught without a
        // touch.
        Utility.checkSession(this);
    }
}
