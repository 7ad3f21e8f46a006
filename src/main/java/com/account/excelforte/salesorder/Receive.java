/*
 * Lists the invoice numbers and dates of the selected customer's sales orders, fetched from a web
 * service. onCreate reads the company and customer from "MyPrefs". Only when a customer is set and
 * the network is available does it show a progress dialog and start a RestService request.
 * RestService calls back onCallBackCompleted with the raw reply, which is parsed into one map per
 * order for Receive_adapter and closes the dialog. Touches and resumes share the session-time
 * check kept in LoginActivity.SESSION_TIME.
 */
package com.account.excelforte.salesorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Receive extends AppCompatActivity implements CallBackListener {

	/**
	 * Map keys under which each row's invoice number and date are stored in the list given to
	 * Receive_adapter.
	 */
	public static final String INVOICENO = "invoicenos1";
	public static final String INVOICEDATE ="invoicedate1";

	@SuppressWarnings("unused")
	TextView Orderno, customer_name, dates,emptylist;
	@SuppressWarnings("unused")
	ListView listView1;
	/**
	 * Every invoice number received is appended here on each callback; this class never clears it.
	 */
	public ArrayList<String> elements_rec = new ArrayList<String>();
	Receive_adapter adapter;
	private ProgressDialog progressDialog;
	SharedPreferences sharedpreferences;
	String sales_cmpnyname, companyUser, selectedCustomerName, customerId;
	Intent in;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_receive_activity);

		// Toolbar actionbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		Orderno = (TextView) findViewById(R.id.Orderno);
		dates = (TextView) findViewById(R.id.dates);
		listView1 = (ListView) findViewById(R.id.listView1);
		emptylist=(TextView) findViewById(R.id.emptylist);
		emptylist.setVisibility(View.GONE);

		sharedpreferences = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
		companyUser = sharedpreferences.getString("Sales_company_user", "");
		customerId = sharedpreferences.getString("selectedCUSTOMER_ID", "");
		selectedCustomerName = sharedpreferences.getString("selectedCustomerName", "");

		//Check the network connection is available
		if(!"".equals(customerId) && Utility.isNetworkAvailable(this)){
			// The dialog is shown only when the request is sent, and is dismissed in
			// onCallBackCompleted.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.progress_loading_msg));

			try {
				//Call to get sales order history
				new RestService(this, this).execute(
						getResources().getString(R.string.getSalesOrderDetailsByCustomerId) +"?companyID="
								+ URLEncoder.encode(sales_cmpnyname, "UTF-8")+"&customerId="+ URLEncoder.encode(customerId, "UTF-8")
				);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCallBackCompleted(String serviceResponse) {
		ArrayList<HashMap<String, String>> arraylist;

		try {
			arraylist = new ArrayList<HashMap<String, String>>();
			JSONObject jsonObject = new JSONObject(serviceResponse);
			// A missing result array or a non-JSON reply throws JSONException and ends in the
			// catch below, which shows the same toast as an empty list.
			JSONArray postsObj = jsonObject.getJSONArray("GetSalesOrderDetailsByCustomerIdResult");
			if(postsObj.length() != 0){
				for (int i = 0; i < postsObj.length(); i++) {
					final HashMap<String, String> datanum = new HashMap<String, String>();
					jsonObject = postsObj.getJSONObject(i);
					datanum.put(INVOICENO, jsonObject.getString("InvoiceNo"));
					datanum.put(INVOICEDATE, jsonObject.getString("InvoiceDate"));
					elements_rec.add(jsonObject.getString("InvoiceNo"));
					arraylist.add(datanum);
				}
			}

            // An empty result array and a non-empty one both reach this check; only a non-empty
            // list replaces the adapter.
            if(arraylist.size() != 0){
				emptylist.setVisibility(View.GONE);
				adapter = new Receive_adapter(this, arraylist);
				listView1.setAdapter(adapter);
			}else{
				emptylist.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "No resources found", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
			dismissProgressDialog();
		} catch (JSONException e) {
			dismissProgressDialog();
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "No resources found", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Function to dismiss the progress dialog
	 */
	private void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}


	/**
	 * If the screen has been idle for more than 10 minutes, show the session alert
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// A touch within the timeout of SESSION_TIME refreshes it. Once SESSION_TIME is older, it
		// is not refreshed, so every later touch raises the alert again; the event is passed on in
		// both cases.
		long currentTime = (new Date()).getTime();

		//Check if the session is more than 10 minutes old
		if(currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
			Intent intnt = new Intent(this, LoginActivity.class);
			intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Utility.showSessinoAlertDialog(this, intnt);
		}else{
			LoginActivity.SESSION_TIME = currentTime;
		}
		return super.dispatchTouchEvent(e);
	}

	//Calls when the activity is start
	@Override
	public void onStart() {
		super.onStart();
	}

	//Calls when the activity is resume
	@Override
	public void onResume() {
		// This is the same check as on touch, so returning to this screen after the timeout raises
		// the alert before any touch.
		super.onResume();
		//Set the current time to SESSION_TIME, so that we can know user last interact with screen
		long currentTime = (new Date()).getTime();

		//Check if the session is more than 10 minutes old
		if(currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
			Intent intnt = new Intent(this, LoginActivity.class);
			intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Utility.showSessinoAlertDialog(this, intnt);
		}else{
			LoginActivity.SESSION_TIME = currentTime;
		}
	}

	//Calls when the activity is pause
	@Override
	protected void onPause() {
		super.onPause();
	}

	//Calls when the activity is stop
	@Override
	protected void onStop() {
		super.onStop();
	}

	//Calls when the activity is destroy
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
