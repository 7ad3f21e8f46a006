/*
 * Shows one customer's or supplier's contact details and invoice list. The visitor type and item
 * ID come from the launching intent, and the company ID comes from shared preferences. onCreate
 * sends a details request through RestService with this activity as the callback.
 * onCallBackCompleted uses the loadInvoice flag to tell that first response from the invoice
 * response it then requests. The invoices are stored in the InvoiceManager singleton before the
 * list adapter is created. Address, phone and email fields open maps, a call or a mail chooser,
 * and each touch and resume checks the shared session timestamp held in LoginActivity.
 */
package com.account.excelforte.receivables;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Invoice;
import com.account.excelforte.invoice.InvoiceManager;
import com.account.excelforte.invoice.InvoicesDetailViewAdapter;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the details of a customer or supplier together with its invoices.
 */
@SuppressWarnings("CanBeFinal")
public class DetailsViewActivity extends AppCompatActivity implements CallBackListener
{

    /**
     * Read from the "MyPrefs" preferences, defaulting to "". It is URL-encoded into the companyID
     * parameter of all four requests this activity can send.
     */
    private String companyId;
    private ListView lv;
    /**
     * The "item_id" extra. It is sent as supplierID or customerID depending on visitorType, and is
     * shadowed by a local of the same name in onOptionsItemSelected.
     */
    private String id;
    @SuppressWarnings("FieldCanBeLocal")
    private Intent in;
    /**
     * Kept in a field rather than a local so that callIndent can still dial it when it runs later
     * from onRequestPermissionsResult.
     */
    private String phoneNo;
    /**
     * Compared without case against "Payables" and "Receivables". If it matches neither, onCreate
     * sends no request and the progress dialog stays until onDestroy.
     */
    private String visitorType;
    /**
     * False means the next response holds the visitor details, and true means it holds the invoice
     * list. It is set just before the invoice request and cleared after the list is bound or when
     * parsing fails.
     */
    private boolean loadInvoice = false;

    private ProgressDialog progressDialog;
    private InvoicesDetailViewAdapter invoicesDetailViewAdapter;
    /**
     * Holds the message most recently shown by the email or call handlers.
     */
    private String Error = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        id = getIntent().getStringExtra("item_id");
        lv = (ListView) findViewById(R.id.detail_view_list);
        visitorType = getIntent().getStringExtra("visitor");
        final SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        companyId = sharedpreferences.getString("companyId", "");
        TextView txtcompanyNo = (TextView) findViewById(R.id.txtcompanyId);
        txtcompanyNo.setText(companyId);
        final TextView txtphone = (TextView) findViewById(R.id.txtaddress);
        // The dialog stays up across both requests and is dismissed after the invoice list is
        // bound, when a response can't be read, or in onDestroy.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_loading_msg));
        txtphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is built with line breaks, so they are removed before it becomes the
                // encoded map query. Nothing happens if no Maps activity resolves or there is no
                // network.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(((TextView) findViewById(R.id.txtaddress)).getText().toString().replace("\n", "")));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package makes resolveActivity return null when Google Maps is not
                // installed, so the tap does nothing rather than offering other apps.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null && Utility.isNetworkAvailable(DetailsViewActivity.this)) {
                    startActivity(mapIntent);
                }
            }
        });
        final TextView contactNumber = (TextView) findViewById(R.id.txtphone);
        contactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time so it reflects whatever onCallBackCompleted last wrote. An
                // empty phone leaves the field unclickable, so "Not Available" is never dialled.
                phoneNo = contactNumber.getText().toString();
                // Request code 1 must match the case in onRequestPermissionsResult. When
                // checkPermission returns false, the call can only happen from that callback.
                if (Utility.checkPermission(DetailsViewActivity.this, 1, "Call")) {
                    callIndent();
                }
            }
        });
        final TextView emailContact = (TextView) findViewById(R.id.txtEmail);
        emailContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("-------------emailContact-----------");
                String mailTo = emailContact.getText().toString();
                System.out.println("mailTo " + mailTo);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:" + mailTo));
                // Without a network the tap is silently ignored, with no toast.
                if (Utility.isNetworkAvailable(DetailsViewActivity.this)) {
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.bottom_sheet_header_label)));
                    } else {
                        System.out.println("Error");
                        Error = "No Email clients found";
                        Toast.makeText(DetailsViewActivity.this, Error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Shows or hides the address, name, ID and divider rows based on how the list moved
        // between two scroll-state changes. It runs only when the scroll state changes, not on
        // every scrolled frame.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Both start at 0, so the first comparison is against the top of the list with no
            // offset.
            int mOffset, mPosition;

            @Override
            public void onScrollStateChanged(AbsListView c, int l) {
                int currentPosition = lv.getFirstVisiblePosition();
                int currentOffset;
                View v;
                v = lv.getChildAt(0);
                currentOffset = (v == null) ? 0 : v.getTop();
                // Shows the rows when the first visible position went back (e.g. from 4 to 2), or
                // stayed the same with the first child's top not higher (e.g. from -20 to -40 at
                // position 3 gives -20 >= -40). Moving forward, e.g. from 3 to 4, hides them.
                if (mPosition >= currentPosition && ((mPosition != currentPosition) || (mOffset >= currentOffset))) {
                    LinearLayout l_addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
                    l_addressLayout.setVisibility(View.VISIBLE);
                    LinearLayout l_nameeLayout = (LinearLayout) findViewById(R.id.comp_nameLayout);
                    l_nameeLayout.setVisibility(View.VISIBLE);
                    LinearLayout l_notesLayout = (LinearLayout) findViewById(R.id.comp_idLayout);
                    l_notesLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.comp_divLayout).setVisibility(View.VISIBLE);
                } else {
                    LinearLayout l_addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
                    l_addressLayout.setVisibility(View.GONE);
                    LinearLayout l_nameLayout = (LinearLayout) findViewById(R.id.comp_nameLayout);
                    l_nameLayout.setVisibility(View.GONE);
                    LinearLayout l_notsLayout = (LinearLayout) findViewById(R.id.comp_idLayout);
                    l_notsLayout.setVisibility(View.GONE);
                    findViewById(R.id.comp_divLayout).setVisibility(View.GONE);
                }
                // Saved after every comparison, so each state change is measured against the
                // previous one, not against the top of the list.
                mPosition = currentPosition;
                mOffset = currentOffset;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

        });
        // The response comes back through onCallBackCompleted while loadInvoice is still false, so
        // it is parsed as visitor details.
        if (visitorType.equalsIgnoreCase("Payables")) {
            setTitle(getResources().getString(R.string.title_supplier_details));
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not reached
                // in practice. If it were reached, no request would be sent.
                new RestService(this, this).execute(getResources().getString(R.string.supplier_details_rest_url) + "?companyID=" + URLEncoder.encode(companyId, "UTF-8") + "&supplierID=" + URLEncoder.encode(id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (visitorType.equalsIgnoreCase("Receivables")) {
            setTitle(getResources().getString(R.string.title_cust_details));
            try {
                new RestService(this, this).execute(getResources().getString(R.string.cutomer_details_rest_url) + "?companyID=" + URLEncoder.encode(companyId, "UTF-8") + "&customerID=" + URLEncoder.encode(id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (Error != null) {
            Toast.makeText(DetailsViewActivity.this, "No Email clients found", Toast.LENGTH_LONG).show();

        }
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so it relies on the
     * permission checked in the phone listener. With no network nothing is dialled, and a missing
     * handler shows the "Error" toast.
     */
    private void callIndent() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        try {
            if (Utility.isNetworkAvailable(DetailsViewActivity.this)) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            Error = "Error";
            Toast.makeText(DetailsViewActivity.this, "Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since request code 1 asks for the call
        // permission alone.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callIndent();
                }
                break;
        }
    }

    /**
     * event handling method when user click action bar item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This local hides the id field, so the field is not touched here.
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows the visitor details, then requests and shows its invoices.
     */
    @Override
    public void onCallBackCompleted(String JSONResponse) {
        // Re-read from the intent on each response, so the invoice request follows the type the
        // activity was launched with.
        visitorType = getIntent().getStringExtra("visitor");
        try {
            String amount = "";
            // Both responses must be JSON arrays. Anything else throws and ends in the catch block
            // with the no-data toast.
            JSONArray customers = new JSONArray(JSONResponse);
            int len = customers.length();
            if (!loadInvoice) {
                // Each element writes to the same text views, so with several elements the last
                // one's values stay on screen. amount is reset per element and holds the address
                // text here.
                for (int i = 0; i < len; i++) {
                    amount = "";
                    JSONObject visitor = customers.getJSONObject(i);
                    TextView customer_name = (TextView) findViewById(R.id.txtcustomername);
                    customer_name.setText(visitor.optString("Name"));
                    TextView customer_id = (TextView) findViewById(R.id.customer_id);
                    customer_id.setText(visitor.optString("ID"));
                    String phone = visitor.optString("telephone");
                    String email = visitor.optString("email");
                    String buildingStatus = visitor.optString("blockNo");
                    String buildingName = visitor.optString("buildingName");
                    String buildingCountry = visitor.optString("country");
                    String buildingFloorNo = visitor.optString("floorNo");
                    String buildingPostalCode = visitor.optString("postalCode");
                    String buildingStreetName = visitor.optString("streetName");
                    String buildingUnitNo = visitor.optString("unitNo");
                    // With no building name, a block "12", street "Main St", floor "03", unit
                    // "05", country "C" and postal "123" give "Block 12, Main St, \n#03-05, \nC -
                    // 123".
                    if (buildingName.equals("")) {
                        if (!buildingStatus.equals("")) {
                            amount = "Block " + buildingStatus + ", ";
                        }
                        if (!buildingStreetName.equals("")) {
                            amount += buildingStreetName + ", ";
                        }
                        if (!amount.equals("")) {
                            amount += "\n";
                        }
                        if (!buildingFloorNo.equals("")) {
                            amount += "#" + buildingFloorNo;
                        }
                        if (!buildingUnitNo.equals("")) {
                            amount += "-" + buildingUnitNo + ", \n";
                        }
                        // If only one of country or postal code is set, the other side of " - " is
                        // left empty, e.g. "C - ".
                        if (!buildingPostalCode.equals("") || !buildingCountry.equals("")) {
                            amount += buildingCountry + " - " + buildingPostalCode;
                        }
                    } else {
                        if (!buildingStatus.equals("")) {
                            amount = "Block " + buildingStatus + ", ";
                        }
                        if (!buildingStreetName.equals("")) {
                            amount += buildingStreetName + ",\n";
                        }
                        if (!buildingFloorNo.equals("")) {
                            amount += "#" + buildingFloorNo;
                        }
                        if (!buildingUnitNo.equals("")) {
                            amount += "-" + buildingUnitNo + ",";
                        }
                        if (!buildingName.equals("")) {
                            amount += buildingName + "\n";
                        }
                        if (!buildingPostalCode.equals("") || !buildingCountry.equals("")) {
                            amount += buildingCountry + " - " + buildingPostalCode;
                        }
                    }
                    TextView address = (TextView) findViewById(R.id.txtaddress);
                    TextView custphone = (TextView) findViewById(R.id.txtphone);
                    TextView custEmail = (TextView) findViewById(R.id.txtEmail);
                    // An empty address is shown as plain black text and made unclickable, so the
                    // map listener set in onCreate no longer fires. Phone and email get the same
                    // treatment below.
                    if (amount.equals("")) {
                        address.setTypeface(null, Typeface.NORMAL);
                        address.setTextColor(getResources().getColor(R.color.black));
                        address.setClickable(false);
                        amount = "Not Available";
                    }
                    if (phone.equals("")) {
                        custphone.setClickable(false);
                        phone = "Not Available";
                    }
                    if (email.equals("")) {
                        custEmail.setClickable(false);
                        email = "Not Available";
                    }
                    address.setText(amount);
                    custphone.setText(phone);
                    custEmail.setText(email);
                }
                // Set before the second request so its response takes the invoice branch. It is
                // set even when visitorType matches neither type and no request is sent.
                loadInvoice = true;
                try {
                    if (visitorType.equalsIgnoreCase("Payables")) {
                        new RestService(this, this).execute(getResources().getString(R.string.pay_inv_dtl_rest_url) + "?companyID=" + URLEncoder.encode(companyId, "UTF-8") + "&supplierID=" + URLEncoder.encode(id, "UTF-8"));
                    } else if (visitorType.equalsIgnoreCase("Receivables")) {
                        new RestService(this, this).execute(getResources().getString(R.string.rece_inv_dtl_rest_url) + "?companyID=" + URLEncoder.encode(companyId, "UTF-8") + "&customerID=" + URLEncoder.encode(id, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // A LinkedHashMap keyed by invoice number keeps response order. A repeated invoice
                // number replaces the earlier value but keeps its original position.
                Map<String, Invoice> subinvoiceMapPojo = new LinkedHashMap<>();

                JSONArray invoices = new JSONArray(JSONResponse);
                len = invoices.length();
                boolean textLength = false;
                // Positive values are formatted as "$1,234.50" and negative ones in parentheses,
                // as "($1,234.50)". The fraction limits force exactly two decimals, so 1234.5
                // becomes "$1,234.50".
                DecimalFormat numberFormat = new DecimalFormat("$#,##0.0#;($#,##0.0#)");
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                for (int i = 0; i < len; i++) {
                    JSONObject invoiceObj = invoices.getJSONObject(i);
                    Invoice invoicePojo = new Invoice();
                    // A missing amount field yields "" from optString, and parseDouble throws on
                    // it. One bad invoice therefore sends the whole response to the catch block
                    // and no list is shown.
                    amount = numberFormat.format(Double.parseDouble(invoiceObj.optString("invoiceAmount")));
                    invoicePojo.setInvoiceAmount(amount);
                    invoicePojo.setInvoiceNumber(invoiceObj.optString("invoiceNo"));
                    String outstamount = numberFormat.format(Double.parseDouble(invoiceObj.optString("outstandingAmount")));
                    invoicePojo.setOutstandingAmount(outstamount);
                    String payamount = numberFormat.format(Double.parseDouble(invoiceObj.optString("paidAmount")));
                    invoicePojo.setPaidAmount(payamount);
                    // Any formatted amount over 16 characters sets the flag for the whole list.
                    // For example, "$1,234,567,890.00" has 17 characters.
                    if (amount.length() > 16 || outstamount.length() > 16 || payamount.length() > 16) {
                        textLength = true;
                    }

                    // Takes the part before the first space, splits it on '/', and swaps the first
                    // two fields, so "A/B/C hh:mm" becomes "B/A/C". Fewer than three fields throws
                    // into the catch block.
                    if (!invoiceObj.isNull("invoiceDate") && !invoiceObj.optString("invoiceDate").equals("")) {
                        String invoidate = invoiceObj.optString("invoiceDate");
                        String[] actdate = invoidate.split(" ");
                        String[] actdate1 = actdate[0].split("/");
                        invoicePojo.setInvoicedate(actdate1[1] + "/" + actdate1[0] + "/" + actdate1[2]);
                    }
                    subinvoiceMapPojo.put(invoiceObj.optString("invoiceNo"), invoicePojo);
                }
                // getDimension returns pixels, and dividing by density converts back to dp. A
                // 1200dp value at density 2.0 gives 2400 / 2.0 = 1200, which clears the
                // long-amount flag. The int cast truncates any fraction.
                final float widthPixels = getResources().getDimension(R.dimen.is_tablet);
                float dpi = getResources().getDisplayMetrics().density;
                float calculateddpi = widthPixels / dpi;
                int tabletSize = (int) calculateddpi;
                if (tabletSize == 1200) {
                    textLength = false;
                }
                // The map is stored before the adapter is created, and it replaces any list set by
                // an earlier response.
                InvoiceManager.getInstance().setInvoiceMap(subinvoiceMapPojo);
                invoicesDetailViewAdapter = new InvoicesDetailViewAdapter(this, textLength);
                lv.setAdapter(invoicesDetailViewAdapter);
                // Cleared so that any later response would be parsed as visitor details again.
                loadInvoice = false;
                dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadInvoice = false;
            dismissProgressDialog();
            Toast.makeText(DetailsViewActivity.this, R.string.no_data_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * method to dismiss progress dialog box
     */

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Milliseconds since the epoch, compared with LoginActivity.SESSION_TIME. That static
        // field is shared with the other activities, so a touch here extends the session for all
        // of them.
        long timeInMilliseconds = new Date().getTime();
        // Once SESSION_TIMEOUT passes without a touch, the session dialog is
        // shown and the timestamp is left unrefreshed. Otherwise every touch extends the session.
        if ((timeInMilliseconds - LoginActivity.SESSION_TIME) > ApplicationConstants.SESSION_TIMEOUT) {
            // The touch is still dispatched after the dialog is shown, so the view under it gets
            // the event.
            Utility.showSessinoAlertDialog(this, new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = timeInMilliseconds;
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
        // Repeats the touch check on resume, so returning after the timeout shows the session
        // dialog without waiting for a touch.
        long timeInMilliseconds = new Date().getTime();
        if ((timeInMilliseconds - LoginActivity.SESSION_TIME) > ApplicationConstants.SESSION_TIMEOUT) {
            Utility.showSessinoAlertDialog(this, new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = timeInMilliseconds;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog still showing for an unfinished request from outliving
        // its activity window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
