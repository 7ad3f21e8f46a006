/*
 * Lists past sales orders as rows showing an order number and a date, and turns a tap on a row
 * into a request for that order's line details. The tap stores the row in the resultp field and
 * opens a progress dialog. onCallBackCompleted then parses the response string, replaces a
 * database table with the parsed lines and opens OrderHistoryItems for the stored order. The
 * callback therefore depends on an earlier click having set both resultp and mProgressDialog.
 */
package com.account.excelforte.salesorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class history_adapter extends BaseAdapter implements CallBackListener {
    ArrayList<HashMap<String, String>> data;
    Context context;
    /**
     * Keys for each parsed detail line's map; the callback fills all thirteen from the same-named
     * JSON fields and hands the maps to DatabaseHelper.
     */
    public static String ARSalesOrderDetailRefNo = "refno",
            CustomerID = "cusid",
            Description = "descr",
            GrossTotal = "gtot",
            InventoryCode = "incode",
            InvoiceDate = "indate",
            InvoiceNo = "inno",
            NetTotal = "ntot",
            Quantity = "quant",
            ReceivedQuantity = "recqty",
            RequestQuantity = "req_qty",
            TaxAmount = "tax",
            UnitPrice = "unitprice";
    LayoutInflater inflater;
    SharedPreferences preferences;
    ProgressDialog mProgressDialog;
    HashMap<String, String> resultp = new HashMap<String, String>();
    public history_adapter(Context c, ArrayList d) {
        context = c;
        data = d;
        inflater = LayoutInflater.from(c);
        // The "Sales_companyName" entry read from these preferences becomes the companyID request
        // parameter.
        preferences=c.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi = inflater.inflate(R.layout.receive_row, null);
        // This local map shadows the field, so drawing a row never changes which row the callback
        // will use.
        final HashMap<String, String> resultp = data.get(position);
        TextView order = (TextView) vi.findViewById(R.id.orderss);
        TextView dates = (TextView) vi.findViewById(R.id.datess);

        // A row whose date and order are both the text "null", in any case, only raises a toast
        // and gets no text and no click handler; a Java null does not match equalsIgnoreCase.
        if ("null".equalsIgnoreCase(resultp.get(History.DATE))
                && "null".equalsIgnoreCase(resultp.get(History.ORDER))) {
            Toast.makeText(context, "No resource found", Toast.LENGTH_LONG)
                    .show();
        }
        else {
            Log.e("resultp", resultp.get(History.DATE));
            order.setText(resultp.get(History.ORDER));
            dates.setText(resultp.get(History.DATE));

            vi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Records the tapped row in the field resultp; the callback later reads the
                    // order number and date from it.
                    history_adapter.this.resultp = data.get(position);

                    Log.e("id", resultp.get(History.ORDER));
                    boolean isOnline = Utility.isNetworkAvailable(view.getContext());
                    // Without a network connection the tap does nothing: no dialog is shown and no
                    // request is made.
                    if (isOnline) {
                        mProgressDialog = ProgressDialog.show(context, null, context.getResources()
                                .getString(R.string.progress_loading_msg));
                        try {
                            // The request carries the stored company name and the row's order
                            // number as the invoice number, both URL-encoded in UTF-8.
                            new RestService(history_adapter.this,
                                    context)
                                    .execute(context.getResources()
                                            .getString(R.string.getHistoryDetails)
                                            + "?companyID="
                                            + URLEncoder.encode(preferences
                                            .getString("Sales_companyName", ""),"UTF-8")
                                            + "&strInvoiceNo="
                                            + URLEncoder.encode(resultp.get(History.ORDER), "UTF-8")
                                    );
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
        return vi;
    }

    @Override
    public void onCallBackCompleted(String webServiceResponse) {
        // This local list shadows the adapter's data field, so the parsed lines never change the
        // rows shown in this list.
        final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        JSONObject jobject = null;
        JSONObject jsonObject = null;
        try {
            jobject = new JSONObject(webServiceResponse);
            // getJSONArray and each getString below throw JSONException when a key is missing,
            // which lands in the catch and shows the same toast as an empty result.
            JSONArray arr = jobject.getJSONArray("GetSalesOrderDetailsResult");
            // An empty array skips the loop and falls through to the "No resources found!" toast
            // below.
            if (arr.length() != 0) {
                for (int i = 0; i < arr.length(); i++) {
                    HashMap<String, String> ad = new HashMap<String, String>();
                    jsonObject = arr.getJSONObject(i);
                    ad.put(ARSalesOrderDetailRefNo, jsonObject.getString("ARSalesOrderDetailRefNo"));
                    ad.put(CustomerID, jsonObject.getString("CustomerID"));
                    ad.put(Description, jsonObject.getString("Description"));
                    ad.put(GrossTotal, jsonObject.getString("GrossTotal"));
                    ad.put(InventoryCode, jsonObject.getString("InventoryCode"));
                    ad.put(InvoiceDate, jsonObject.getString("InvoiceDate"));
                    ad.put(InvoiceNo, jsonObject.getString("InvoiceNo"));
                    ad.put(NetTotal, jsonObject.getString("NetTotal"));
                    ad.put(Quantity, jsonObject.getString("Quantity"));
                    ad.put(ReceivedQuantity, jsonObject.getString("ReceivedQuantity"));
                    ad.put(RequestQuantity, jsonObject.getString("RequestQuantity"));
                    ad.put(TaxAmount, jsonObject.getString("TaxAmount"));
                    ad.put(UnitPrice, jsonObject.getString("UnitPrice"));
                    data.add(ad);
                }
            }
            if(data.size()!=0){
                DatabaseHelper db=new DatabaseHelper(context);
                // The insert runs only when the delete call returns "2", and the activity starts
                // only when the insert returns "true"; any other result leaves the user on this
                // screen with no message.
                String delete_table = db.delete_dummytable_history();
                Log.e("delete_table", String.valueOf(delete_table));
                if(delete_table.equals("2")){
                    String check_table=db.insert_categoriestable_history(data);
                    Log.e("check_table", String.valueOf(check_table));
                    if(check_table.equals("true")){
                        Intent cart2=new Intent(context, OrderHistoryItems.class);
                        // The order number and date come from the row stored by the last tap, not
                        // from the response.
                        cart2.putExtra("orderid",resultp.get(History.ORDER));
                        cart2.putExtra("orderdate", resultp.get(History.DATE));
                        context.startActivity(cart2);
                    }

                }
            } else{
                Toast.makeText(context, "No resources found!", Toast.LENGTH_LONG).show();
            }
            // Reached on the success path, and again in the JSONException handler, so the dialog
            // opened in onClick is closed either way.
            mProgressDialog.dismiss();
        }
        catch (JSONException e) {
            mProgressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(context, "No resources found!", Toast.LENGTH_LONG).show();
        }
    }

}
