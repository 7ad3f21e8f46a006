/*
 * Lists invoice numbers and dates from a list of string maps, one row per entry, and turns a row
 * click into a fetch of that order's details. A click stores the row in the field resultp, shows a
 * progress dialog and runs RestService with this adapter as its CallBackListener.
 * onCallBackCompleted then parses the reply on a new thread, calls DatabaseHelper's
 * delete_dummytable and insert_categoriestable, and opens OrderItems with the clicked row's
 * invoice number and date. The click and the callback share resultp and mProgressDialog, so a
 * callback reads whichever row was clicked last.
 */
package com.account.excelforte.salesorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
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

public class Receive_adapter extends BaseAdapter implements CallBackListener{
	LayoutInflater mInflater;
	CallBackListener listener;
	Context context;
	ArrayList<HashMap<String, String>> data;
	/**
	 * Row last clicked. The local of the same name in getView shadows it, so only the click
	 * handler writes this field.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	TextView orders;
	TextView dates;
	SharedPreferences preferences;
	AppCompatActivity activity;
	/**
	 * Detail rows parsed by the latest callback. Each parse clears it first, so repeated clicks
	 * don't pile up rows.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	/**
	 * These constants are the keys under which each parsed detail field is stored in the maps of
	 * arraylist, which are then passed to insert_categoriestable.
	 */
	public static String ARSalesOrderDetailRefNo ="refno";
	public static String CustomerID="cusid"; 
	public static String Description="descr";
	public static String GrossTotal="gtot";
	public static String InventoryCode="incode"; 
	public static String InvoiceDate="indate"; 
	public static String InvoiceNo="inno";
	ProgressDialog mProgressDialog;
	public static String NetTotal="ntot";
	public static String Quantity="quant";
	public static String ReceivedQuantity="recqty";
	public static String RequestQuantity="req_qty";
	public static String TaxAmount="tax";
	public static String UnitPrice="unitprice";
	
	public Receive_adapter(Receive context, ArrayList<HashMap<String, String>> result) {
		this.context = context;
		data = result;
		mInflater = LayoutInflater.from(context);
		// Holds Sales_companyName, which each detail request sends as companyID.
		preferences = context.getSharedPreferences("MyPrefs",				Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem( int position) {
		// getItem and getItemId carry no data; getView reads rows from data by position.
		return null;
	}
	@Override
	public long getItemId( int position) {
		return 0;
	}
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no row is recycled. The texts and click listener below are set on
			// every call, so a reused row shows the current entry.
			convertView = mInflater.inflate(R.layout.receive_row, null);
		}
		
		final HashMap<String, String> resultp = data.get(position);
        orders = (TextView) convertView.findViewById(R.id.orderss);
		dates = (TextView) convertView.findViewById(R.id.datess);

		// The literal string "null" marks an entry with no invoice, and both number and date must
		// be "null" to blank the row. A row with only one "null" still shows it and stays
		// clickable.
		if("null".equals(resultp.get("invoicenos1")) && "null".equals(resultp.get("invoicedate1")) )
		{
			Toast.makeText(context,
					"No resources found" , Toast.LENGTH_LONG)
					.show();
			// A recycled row drops the text and click of the row it showed before.
			orders.setText("");
			dates.setText("");
			convertView.setOnClickListener(null);
		}
		else
		{
			orders.setText(resultp.get("invoicenos1"));
			dates.setText(resultp.get("invoicedate1"));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field resultp records the clicked row. onCallBackCompleted later reads
					// its invoicenos1 and invoicedate1 for the OrderItems extras.
					Receive_adapter.this.resultp = data.get(position);
					Log.e("invoiceno", resultp.get("invoicenos1"));
					Log.e("invoicen_dates", resultp.get("invoicedate1"));
					// Without a network nothing happens: no dialog, no request and no message.
					if (Utility.isNetworkAvailable(v.getContext())) {
						try {
							mProgressDialog = ProgressDialog.show(
									context,
									null,
									context.getResources().getString(
											R.string.progress_loading_msg));
							// Example: with Sales_companyName "A B" and invoice "12/3", the query
							// becomes ?companyID=A+B&strInvoiceNo=12%2F3, because URLEncoder turns
							// a space into a plus and a slash into %2F.
							new RestService(
									Receive_adapter.this,
									context)
									.execute(
											context.getResources().getString(R.string.getSalesOrderDetails)
													+ "?companyID="
													+ URLEncoder
															.encode(preferences
																	.getString(
																			"Sales_companyName",
																			""),
																	"UTF-8")
																	+"&strInvoiceNo="+URLEncoder.encode(String.valueOf(resultp.get("invoicenos1")), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is a charset every Java platform must support, so this branch
							// is not expected to run.
							e.printStackTrace();
						}
					} 
					
				}
			});
		}

		return convertView;
	}

	// Toasts must be shown from the main thread
	private void showToast(final String message) {
		// Posting to the main looper lets the parse thread below call this method.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCallBackCompleted( String result) {
		// Parse the order details off the UI thread, store them and open the order items screen
		Thread thread = new Thread(new Runnable() {
			public void run() {
			try {
				  arraylist.clear();
				 JSONObject jsonObject = new JSONObject(result);
				  JSONArray jsonArray = jsonObject.getJSONArray("GetSalesOrderDetailsResult");
				  // An empty array skips the loop and leaves arraylist empty, which leads to the
				  // "No resources found!" branch.
				  if (jsonArray.length() != 0) {
				   for (int i = 0; i < jsonArray.length(); i++) {
			    HashMap<String, String> map = new HashMap<String, String>();
			    JSONObject e = jsonArray.getJSONObject(i);
			   // getString throws JSONException when a key is absent, which abandons the whole
			   // parse and lands in the catch below.
			   map.put(ARSalesOrderDetailRefNo, e.getString("ARSalesOrderDetailRefNo"));
			   map.put(CustomerID, e.getString("CustomerID"));
			   map.put(Description, e.getString("Description"));
			   map.put(GrossTotal, e.getString("GrossTotal"));
			   map.put(InventoryCode, e.getString("InventoryCode"));
			   map.put(InvoiceDate, e.getString("InvoiceDate"));
			   map.put(InvoiceNo, e.getString("InvoiceNo"));
			   map.put(NetTotal, e.getString("NetTotal"));
			   map.put(Quantity, e.getString("Quantity"));
			   map.put(ReceivedQuantity, e.getString("ReceivedQuantity"));
			   map.put(RequestQuantity, e.getString("RequestQuantity"));
			   map.put(TaxAmount, e.getString("TaxAmount"));
			   map.put(UnitPrice, e.getString("UnitPrice"));

			   arraylist.add(map);
				   }
				  }
				
				  Log.e("received orders", String.valueOf(arraylist.size()));
				  if(arraylist.size() != 0)
					{
				  DatabaseHelper data = new DatabaseHelper(context);
                 String ss = data.delete_dummytable();
                 Log.e("delete_table", ss);
					 // The insert runs only when delete_dummytable returns "2", and OrderItems
					 // starts only when insert_categoriestable returns "true". Any other result is
					 // only logged, and the dialog is still dismissed below.
					 if(ss.equals("2"))
                  {
                  String s =   data.insert_categoriestable(arraylist);
                     Log.e("check_table", s);
                      if(s.equals("true"))
                      {
                    	  Intent intent = new Intent(context,OrderItems.class);
  						   // Reads the field set by the click, so the extras describe the row
  						   // clicked most recently.
  						   intent.putExtra("orderid", resultp.get("invoicenos1"));  
  						 intent.putExtra("order_date", resultp.get("invoicedate1"));  
  						 context.startActivity(intent);
                      }
                  }	
				  }

				  else
				  {
					  showToast("No resources found!");
				          mProgressDialog.dismiss();
				  }
				  mProgressDialog.dismiss();
    }
				  
			 catch (JSONException e) {
				  // Malformed JSON or a missing GetSalesOrderDetailsResult array ends here: the
				  // dialog is dismissed and a toast is posted.
				  mProgressDialog.dismiss();
				  e.printStackTrace();
				  showToast("No resources found!");
		     
			 }
			 
			}
		});
		       thread.start();
	}
}
