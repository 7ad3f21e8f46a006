/*
 * Sales order entry screen. On creation it reads the company, user and customer from the MyPrefs
 * shared preferences and asks a REST endpoint for the same-day sales order date. It also builds an
 * expandable list whose groups are SalesOrder.elements1 and whose children are Subcat rows read
 * from DatabaseHelper for each group. The date that comes back fills the empty date label and
 * becomes the lower bound of the date picker. Typing in the search box swaps the grouped list for
 * a flat list filtered by description prefix, and clearing it rebuilds the groups through reload.
 * Many fields are static (label, lists, adapters, calendar, database helper), so the static
 * methods act on whatever the latest onCreate and preparedata stored.
 */
package com.account.excelforte.salesorder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.forms.Subcat;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_orderpage extends AppCompatActivity implements CallBackListener {
	/**
	 * Set to 1 whenever the search text is non-empty and to 0 when it is empty, on every text
	 * change.
	 */
	public static int done;
	String status;
	/**
	 * Static so that the static updateLabel, reached from the nested date fragment's onDateSet,
	 * can write the picked date into it.
	 */
	static TextView dateText;
	String sales_cmpnyname;
	LinearLayout search;
	LinearLayout open;
	/**
	 * Created by preparedata; reload only pushes new data into it through setNewItems, so
	 * preparedata must have run first.
	 */
	private static MyExpandableAdapter listAdapter;
	ExpandableListView listview;
	static ArrayList<String> listDataHeader;
	/**
	 * Maps each group id from the header list to its filtered Subcat children; being a HashMap, a
	 * repeated id would keep only the last group's children.
	 */
	static HashMap<String, List<Subcat>> listDataChild;
	static DatabaseHelper myDbHelper1;
	/**
	 * Cleared and refilled by preparedata with the getidadd value of every child row it keeps;
	 * elements6 holds the matching getdes values at the same index.
	 */
	public static ArrayList<String> elements5 = new ArrayList<String>();
	public static ArrayList<String> elements6 = new ArrayList<String>();
	/**
	 * One calendar shared by the picker and updateLabel: the dialog opens on its date and
	 * onDateSet writes the pick back into it.
	 */
	static Calendar myCalendar = Calendar.getInstance();
	ImageButton close_key;
	ImageButton back;
	String customerId;
	static EditText txtsearch;
	ListView listview_search;
	String searchString = "";
	static Search_adapter_new adapter;
	/**
	 * Every searchable row as a map with the *_s keys; searchResults is the subset currently shown
	 * by the search adapter.
	 */
	static ArrayList<HashMap<String, String>> arraylist;
	ArrayList<HashMap<String, String>> searchResults;
	public static int original_count, search_count;
	String companyUser;
	public static String des1 = "";
	SharedPreferences sharedpreferences;
	private static String in = "";
	public String date = "";
	private ProgressDialog progressDialog;
	String Date;
	/**
	 * Stays null until onCallBackCompleted parses the server date; while null the date picker has
	 * no minimum date.
	 */
	Date sameDaySalesOrderDate;
	/**
	 * Set to 1 when the order response cannot be parsed as JSON, which adds a second toast in
	 * onPostExecute.
	 */
	int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_order_page);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.sale_toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Kept in a static field because the static reload and method_refreshsearch have no
		// activity of their own to build a helper from.
		myDbHelper1 = new DatabaseHelper(this);

		dateText = (TextView) findViewById(R.id.editText1);

		listview = (ExpandableListView) findViewById(R.id.list);
		listview_search = (ListView) findViewById(R.id.listview_search);
		txtsearch = (EditText) findViewById(R.id.txtsearch);
		close_key = (ImageButton) findViewById(R.id.close_key);
		search = (LinearLayout) findViewById(R.id.search);
		open = (LinearLayout) findViewById(R.id.open);
		back = (ImageButton) findViewById(R.id.back);

		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		sales_cmpnyname = sharedpreferences.getString("Sales_companyName", "");
		companyUser = sharedpreferences.getString("Sales_company_user", "");
		customerId = sharedpreferences.getString("selectedCUSTOMER_ID", "");
		Log.e("sales_cmpnyname", sales_cmpnyname);
		Log.e("companyUser", companyUser);
		Log.e("customerId", customerId);
		dateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new fragment per click picks up the current sameDaySalesOrderDate, so a click
				// before the server reply gives an unbounded picker.
				datePicker = new SelectDialogFragment(sameDaySalesOrderDate);
				datePicker.show(getFragmentManager(), "DatePicker");
			}
		});
		try {
			// Dismissed either in onCallBackCompleted or, if the activity goes first, in
			// onDestroy.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.progress_loading_msg));
			// The checked UnsupportedEncodingException must be caught, although every Java
			// platform supports UTF-8.
			String url = getResources().getString(R.string.checkSameDaySalesOrder) + "?companyID=" + URLEncoder.encode(sales_cmpnyname, "UTF-8");
			// The activity is passed as the CallBackListener; the reply is parsed in
			// onCallBackCompleted.
			RestService restService = new RestService(this, this);
			restService.execute(url);
		} catch (UnsupportedEncodingException e) {
			Log.e("New_orderpage Exceptn=", e.getMessage());
			e.printStackTrace();
		}
		// Runs straight after the request is started, without waiting for it, so the list appears
		// while the date is still loading.
		preparedata();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the header bar for the search bar and forces the soft keyboard open so
				// typing can start at once.
				search.setVisibility(View.VISIBLE);
				open.setVisibility(View.GONE);
				txtsearch.requestFocus();
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		txtsearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty text restores the grouped list; any other text re-reads all rows
				// through method_search on each keystroke and then filters them.
				searchString = txtsearch.getText().toString();
				if (searchString.equals("")) {
					listview.setVisibility(View.VISIBLE);
					listview_search.setVisibility(View.GONE);
					reload();
					Log.e("search", "wrong");
				} else {
					listview.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					method_search();
					Log.e("search", "msg");

					// keep the items whose description starts with the search text
					int textlength = searchString.length();
					searchResults.clear();
					for (int i = 0; i < arraylist.size(); i++) {
						String item = arraylist.get(i).get("item_s");
						// Items shorter than the typed text are skipped, which also keeps
						// substring in range; for text "ab", "Abc" matches because "Ab" equals it
						// ignoring case, and "a" is skipped.
						if (textlength <= item.length()) {
							if (searchString.equalsIgnoreCase(item.substring(0, textlength))) {
								searchResults.add(arraylist.get(i));
							}
						}
					}
					// The adapter was created over this same list object in method_search; the
					// list is refilled in place before notifying.
					adapter.notifyDataSetChanged();
				}
				if (!searchString.equals("")) {
					// Number of rows whose description starts with the typed text.
					search_count = searchResults.size();
					done = 1;
					Log.e("serachresult", String.valueOf(search_count));
					Log.e("done_search", String.valueOf(done));
				} else {
					done = 0;
					Log.e("done_notsearch", String.valueOf(done));
				}
			}
		});
		close_key.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText also fires the text watcher, which already restores the grouped list and
				// reloads it.
				txtsearch.setText("");
				hideTheKeyboard(New_orderpage.this, close_key);
				search.setVisibility(View.GONE);
				open.setVisibility(View.VISIBLE);
				listview_search.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				reload();
			}

			// Hides the soft keyboard using the window token of the close button.
			private void hideTheKeyboard(New_orderpage manualSearch, ImageButton close_key) {
				InputMethodManager imm = (InputMethodManager) manualSearch
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(close_key.getWindowToken(), 0);
			}
		});
		TextView companyidTextView = (TextView) findViewById(R.id.companyidTextView);
		// Appends the stored companyId, or nothing when it is absent, to the localized label.
		companyidTextView.setText(getResources().getString(R.string.label_companyid)+" "+sharedpreferences.getString("companyId","" ));
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		// Keeps the shown date across recreation; the restored text stops onCallBackCompleted from
		// overwriting it.
		icicle.putString("datePicker", dateText.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);
		dateText.setText(icicle.getString("datePicker"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sales_order, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The only item handled here; other ids go to the superclass.
			case R.id.orderSubmit:
				orderSubmission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the preview only when getcount_sub reports a nonzero count, passing the label text as
	 * item_date in dd/MM/yyyy form, or empty if no date has arrived yet.
	 */
	private void orderSubmission() {
		DatabaseHelper db = new DatabaseHelper(this);
		int count_table_sub_count = db.getcount_sub();
		if (count_table_sub_count != 0) {
			Log.e("count_database", String.valueOf(count_table_sub_count));
			Intent intent = new Intent(New_orderpage.this,
					PreviewOrdeItemsConfirmation.class);
			intent.putExtra("item_date", dateText.getText().toString());
			startActivity(intent);
		} else {
			Log.e("count_database_else", String.valueOf(count_table_sub_count));
			Toast.makeText(New_orderpage.this, "Please select your material",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the full row list from the search query and replaces the search adapter, so the
	 * search list always starts from fresh database rows.
	 */
	private void method_search() {
		arraylist = new ArrayList<HashMap<String, String>>();
		DatabaseHelper db1 = new DatabaseHelper(this);
		ArrayList<Subcat> contact = new ArrayList<Subcat>();
		contact = db1.getAllitemdetails_subcat_search();
		for (int i = 0; i < contact.size(); i++) {
			Subcat wp = contact.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sno_s", wp.getsno());
			map.put("id_s", wp.getid());
			map.put("item_s", wp.getdes());
			map.put("code_s", wp.getcode());
			map.put("price_s", wp.getprice());
			map.put("qty_s", wp.getqty());
			map.put("nettotal_s", wp.getnettotal());
			map.put("grosstotal_s", wp.getgrosstotal());
			map.put("idadd_s", wp.getidadd());
			arraylist.add(map);
			Log.e("idadd", wp.getidadd());
		}
		original_count = contact.size();
		Log.e("Arraycount", String.valueOf(original_count));
		// A copy, so filtering can clear searchResults while arraylist keeps every row.
		searchResults = new ArrayList<HashMap<String, String>>(arraylist);
		adapter = new Search_adapter_new(this, searchResults);
		listview_search.setAdapter(adapter);
	}

	/**
	 * For each index i, elements1 supplies the group id and elements2 the matching value, so
	 * elements2 must be at least as long as elements1.
	 */
	private void preparedata() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<Subcat>>();
		// The header list becomes SalesOrder.elements1 itself, not a copy, so the list made just
		// above is dropped.
		listDataHeader = SalesOrder.elements1;
		elements5.clear();
		elements6.clear();
		for (int i = 0; i < SalesOrder.elements1.size(); i++) {
			in = SalesOrder.elements1.get(i);
			des1 = SalesOrder.elements2.get(i);
			List<Subcat> itm = new ArrayList<Subcat>();
			List<Subcat> contact = new ArrayList<Subcat>();
			DatabaseHelper db = new DatabaseHelper(this);
			contact = db.getAllitemdetails_subcat(in);
			for (int j = 0; j < contact.size(); j++) {
				Subcat wp = contact.get(j);
				// Keeps only rows whose id equals the group id, even though the query was already
				// given that id.
				if (in.equals(contact.get(j).getid())) {
					// Copies each kept row into a new Subcat, min level included.
					itm.add(new Subcat(wp.getsno(), wp.getid(), wp.getdes(),
							wp.getcode(), wp.getprice(), wp.getqty(), wp
							.getnettotal(), wp.getgrosstotal(), wp
							.getidadd(), wp.getMinLevel()));
					elements5.add(contact.get(j).getidadd());
					elements6.add(contact.get(j).getdes());
				}
			}
			listDataChild.put(listDataHeader.get(i), itm);
			Log.e("element5", elements5.toString());
		}

		// A new adapter each time, unlike reload, which updates the existing one.
		listAdapter = new MyExpandableAdapter(this, listDataHeader, listDataChild, SalesOrder.elements2);
		listview.setAdapter(listAdapter);
	}

	DialogFragment datePicker;
	/**
	 * Formats the shared calendar with Locale.US; DatePicker and Calendar both count months from
	 * 0, so month 2 and day 5 show as 05/03 followed by the year.
	 */
	private static void updateLabel() {

		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateText.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Same grouping as preparedata, but it uses the static helper, leaves elements5 and elements6
	 * untouched and feeds the existing adapter.
	 */
	public static void reload() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<Subcat>>();
		listDataHeader = SalesOrder.elements1;
		for (int i = 0; i < (SalesOrder.elements1.size()); i++) {
			in = SalesOrder.elements1.get(i);
			des1 = SalesOrder.elements2.get(i);
			List<Subcat> itm = new ArrayList<Subcat>();
			List<Subcat> contact = new ArrayList<Subcat>();
			contact = myDbHelper1.getAllitemdetails_subcat(in);

			for (int j = 0; j < (contact.size()); j++) {
				Subcat wp = contact.get(j);
				if (in.equals(contact.get(j).getid())) {
					itm.add(new Subcat(wp.getsno(), wp.getid(), wp.getdes(), wp
							.getcode(), wp.getprice(), wp.getqty(), wp
							.getnettotal(), wp.getgrosstotal(), wp
							.getidadd(), wp.getMinLevel()));
				}
			}
			Log.e("id", String.valueOf(itm.size()));
			listDataChild.put(listDataHeader.get(i), itm);
		}
		listAdapter.setNewItems(listDataHeader, listDataChild);
	}
	/**
	 * Reloads all searchable rows into the existing search adapter and then clears the search
	 * text, whose watcher switches back to the grouped list and reloads it.
	 */
	public static void method_refreshsearch() {
		arraylist = new ArrayList<HashMap<String, String>>();
		ArrayList<Subcat> contact = new ArrayList<Subcat>();
		contact = myDbHelper1.getAllitemdetails_subcat_search();
		for (int i = 0; i < contact.size(); i++) {
			Subcat wp = contact.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sno_s", wp.getsno());
			map.put("id_s", wp.getid());
			map.put("item_s", wp.getdes());
			map.put("code_s", wp.getcode());
			map.put("price_s", wp.getprice());
			map.put("qty_s", wp.getqty());
			map.put("nettotal_s", wp.getnettotal());
			map.put("grosstotal_s", wp.getgrosstotal());
			arraylist.add(map);
		}
		// Updated to the fresh row count before the adapter refresh.
		original_count = contact.size();
		Log.e("Arraycount", String.valueOf(original_count));
		adapter.refreshEvents(arraylist);
		txtsearch.setText("");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		long currentTime = (new Date()).getTime();
		// A touch after SESSION_TIMEOUT of idle time shows the session alert instead of renewing
		// the session time.
		if (currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
			Utility.showSessinoAlertDialog(
					New_orderpage.this,
					new Intent(New_orderpage.this, LoginActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			// SESSION_TIME is a static on LoginActivity, so activity on this screen also extends
			// the session for the others.
			LoginActivity.SESSION_TIME = currentTime;
		}
		// The touch is still dispatched in both branches; only the session bookkeeping differs.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		long currentTime = (new Date()).getTime();
		// This is the same check as on touch, so returning to this screen after a long pause also
		// shows the session alert.
		if (currentTime - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
			Utility.showSessinoAlertDialog(
					New_orderpage.this,
					new Intent(New_orderpage.this, LoginActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			LoginActivity.SESSION_TIME = currentTime;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the loading dialog from outliving the activity window when the
		// server reply has not arrived.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCallBackCompleted(String result) {
		// Dismissed before parsing so the dialog goes away even when the reply cannot be read.
		progressDialog.dismiss();
		try {
			JSONObject jsonstatus = new JSONObject(result);
			// Throws JSONException when the key is missing; that case and a bad date both show the
			// same toast and leave the picker unbounded.
			String chkSameDaySalesOrderDate = jsonstatus.getString("CheckSameDaySalesOrderResult");
			// The server sends dd-MM-yyyy. It is shown as dd/MM/yyyy, the form that
			// orderSubmission passes on and the upload task parses back. A date already shown,
			// such as one picked before the screen was recreated, is kept.
			sameDaySalesOrderDate = new SimpleDateFormat("dd-MM-yyyy").parse(chkSameDaySalesOrderDate);
			String myFormat = "dd/MM/yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			// Fills the label only when it is empty.
			if (dateText.getText().length() == 0) {
				dateText.setText(sdf.format(sameDaySalesOrderDate));
			}
		} catch (JSONException e) {
			Log.e("Excp>>", e.getMessage());
			e.printStackTrace();
			Toast.makeText(New_orderpage.this, "No resources found", Toast.LENGTH_LONG).show();
		} catch (ParseException e) {
			Log.e("Excp>>", e.getMessage());
			e.printStackTrace();
			Toast.makeText(New_orderpage.this, "No resources found", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Static nested so the framework can recreate it without an outer activity; it shares
	 * myCalendar and updateLabel with the screen.
	 */
	public static class SelectDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		Date sameDaySalesOrderDate;
		// Used when the system recreates the dialog; it then has no lower bound.
		public SelectDialogFragment() {
			super();
		}

		public SelectDialogFragment(Date sameDaySalesOrderDate) {
			super();
			// The server date for the minimum; kept only in this field, so it is absent after a
			// system recreation.
			this.sameDaySalesOrderDate = sameDaySalesOrderDate;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens on the shared calendar's date, which holds the last pick, or the time the
			// class was loaded if nothing was picked.
			DatePickerDialog dialog =  new DatePickerDialog(getActivity(),this,myCalendar.get(Calendar.YEAR),
					myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
			if (sameDaySalesOrderDate != null) {
				// setMinDate takes milliseconds, hence getTime.
				dialog.getDatePicker().setMinDate(sameDaySalesOrderDate.getTime());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, month);
			myCalendar.set(Calendar.DAY_OF_MONTH, day);
			// Shows the new calendar value as dd/MM/yyyy in the shared label.
			updateLabel();
		}
	}
	/**
	 * Posts the order in three steps: onPreExecute converts the date on the UI thread,
	 * doInBackground builds and sends the JSON, and onPostExecute reports the result and refreshes
	 * the list.
	 */
	private class DownloadJSON_AddToARSalesOrderDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Turns the label's dd/MM/yyyy into the dd-MM-yyyy form the server uses, so 05/03/Y
			// becomes 05-03-Y; if parsing fails the label text is sent unchanged.
			Date = dateText.getText().toString();
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
			try {
				Date requiredDate = formatter.parse(Date);
				SimpleDateFormat formatterNew = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
				Date = formatterNew.format(requiredDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			progressDialog = ProgressDialog.show(New_orderpage.this, null,
					 getResources().getString(R.string.progress_loading_msg));
		}

		@Override
		protected Void doInBackground(Void... args) {

			// The request body has strCompanyID, a header object with invoice date, customer and
			// user, and an array with one detail object per item.
			JSONObject jsonobject_addToARSalesOrderDetails = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			Log.e("Customerid", customerId);
			try {
				jsonObject.put("InvoiceDate", Date);
				jsonObject.put("CustomerID", customerId);
				jsonObject.put("CreatedUserID", companyUser);
				Log.e("jsonObject", jsonObject.toString());
				DatabaseHelper db = new DatabaseHelper(New_orderpage.this);
				ArrayList<Subcat> contact = new ArrayList<Subcat>();
				// Each row of this no-argument query becomes one detail entry with code,
				// description, quantity, unit price and totals.
				contact = db.getAllitemdetails_subcat();

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < contact.size(); i++) {
					Subcat wp = contact.get(i);
					JSONObject jsonobject_ARSalesOrderDetails = new JSONObject();
					jsonobject_ARSalesOrderDetails.put("InventoryCode", wp.getcode());
					jsonobject_ARSalesOrderDetails.put("Description", wp.getdes());
					jsonobject_ARSalesOrderDetails.put("Quantity", wp.getqty());
					jsonobject_ARSalesOrderDetails.put("UnitPrice", wp.getprice());
					jsonobject_ARSalesOrderDetails.put("NetTotal", wp.getnettotal());
					jsonobject_ARSalesOrderDetails.put("GrossTotal", wp.getgrosstotal());
					jsonArray.put(jsonobject_ARSalesOrderDetails);
					Log.e("empArray", jsonArray.toString());
				}
				jsonobject_addToARSalesOrderDetails.put("strCompanyID", sales_cmpnyname);
				jsonobject_addToARSalesOrderDetails.put("objARSalesOrderHeader", jsonObject);
				jsonobject_addToARSalesOrderDetails.put("objARSalesOrderDetails", jsonArray);

				Log.e("jsonobj", jsonobject_addToARSalesOrderDetails.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = getResources().getString(R.string.addToARSalesOrderDetails);
			SQMSServiceClient serviceClient = new SQMSServiceClient();
			// The response text is logged and then read as JSON.
			String responseString = serviceClient.performPostCall(url, jsonobject_addToARSalesOrderDetails);

			Log.e("response", responseString);
			try {
				JSONObject obj = new JSONObject(responseString);
				JSONArray array = obj.getJSONArray("AddToARSalesOrderDetailsResult");
				// The first array element is the status; on Success the second one holds the
				// invoice number, which is only logged.
				status = array.getString(0);
				Log.e("Status", status);
				if (status.equals("Success")) {
					String inv_no = array.getString(1);
					Log.e("invoiceno", inv_no);
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				// A response that is not the expected JSON adds a second toast after the error
				// toast.
				value = 1;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();
			// Written as "Success".equals so a status left null by a failed parse counts as an
			// error.
			if ("Success".equals(status)) {
				DatabaseHelper db = new DatabaseHelper(New_orderpage.this);
				// update_sub runs first so that the rebuilt list reflects the saved order.
				db.update_sub();
				preparedata();
				Toast toast2 = Toast.makeText(New_orderpage.this,"Material Order is saved successfully",Toast.LENGTH_LONG);
				toast2.show();
			} else {
				Toast toast3 = Toast.makeText(New_orderpage.this, "Error in placing your order",Toast.LENGTH_LONG);
				toast3.show();
			}
			if(value == 1){
				Toast toast3 = Toast.makeText(New_orderpage.this, "No resources found",Toast.LENGTH_LONG);
				toast3.show();
			}

		}
	}

}
