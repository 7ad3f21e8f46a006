/*
 * Builds one row per order line for the preview list, each row with edit and delete buttons. Both
 * buttons change the local database and then make the hosting PreviewOrdeItemsConfirmation reload
 * its list. Rows read string maps keyed "item", "qty", "idadd", "price" and "minlevel". Edit opens
 * a dialog that checks the typed quantity against zero and the minimum level, computes a line
 * total through Utility.lineTotal, and stores both. The context passed in must be that activity,
 * because both buttons cast it to call loadPreviewOrderItems.
 */
package com.account.excelforte.salesorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewOrderItemsAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Every getView call and every click reassigns this field, so the click handlers reread
	 * data.get(position) instead of relying on its current value.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	Context context;
	ArrayList<HashMap<String, String>> data;
	SharedPreferences preferences;

	public PreviewOrderItemsAdapter(Context context,
									ArrayList arraylist) {
		this.context = context;
		data = arraylist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Rows are reached by position in data, not through getItem or getItemId.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row's
		// listeners are bound to its own position.
		final View view1 = inflater.inflate(R.layout.preview_confirm_order_list, null);
		resultp = data.get(position);
		final TextView orders = (TextView) view1.findViewById(R.id.orderss);
		final TextView dates = (TextView) view1.findViewById(R.id.datess);
		final Button editButton=(Button)view1.findViewById(R.id.editButton);
		final Button deleteButton=(Button)view1.findViewById(R.id.deleteButton);
		// A row whose item and qty are both the text "null" shows a toast and is returned blank,
		// with no button handlers.
		if ("null".equalsIgnoreCase(resultp.get("item"))
				&& "null".equalsIgnoreCase(resultp.get("qty"))) {
			Toast.makeText(context, "No resource found", Toast.LENGTH_LONG).show();
		} else {
			Log.e("resultp", resultp.get("item"));
			orders.setText(resultp.get("item"));
			dates.setText(resultp.get("qty"));

			view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

				}

			});

			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resultp = data.get(position);
					String idadd = resultp.get("idadd");
					String item_des = resultp.get("item");
					String qty = resultp.get("qty");
					String price=resultp.get("price");
					String minlevel=resultp.get("minlevel");
					displayEditPopup(idadd,item_des,qty,price,minlevel);
				}
			});

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resultp = data.get(position);
					String idadd = resultp.get("idadd");
					Log.e("idadd", idadd);
					DatabaseHelper db = new DatabaseHelper(context);
					// The helper answers with the string "true" on success; only then is the list
					// rebuilt, which also replaces this adapter.
					String result = db.delete_item_subcat(idadd);
					if (result.equals("true")) {
						((PreviewOrdeItemsConfirmation) context).loadPreviewOrderItems();
					}
				}
			});
		}
		return view1;
	}

	/**
	 * Function to show the pop-up to edit the items quantity
	 */
	private void displayEditPopup(final String idadd, final String item_des, String qty, String price, final String minlevel) {

		System.out.println("displayEditPopup");
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.popup_edit_item_qty, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		final ImageButton close=(ImageButton)dialogView.findViewById(R.id.close);
		final EditText editQtyText=(EditText)dialogView.findViewById(R.id.editQtyText);
		TextView popUpHeader=(TextView)dialogView.findViewById(R.id.menu);
		final TextView ok=(TextView)dialogView.findViewById(R.id.ok);
		final TextView cancel=(TextView)dialogView.findViewById(R.id.cancel);
		//to allow 2 digits after decimal point
		EditTextLocker editTextLocker = new EditTextLocker(editQtyText);
		editTextLocker.limitFractionDigitsinDecimal(2);
		// A stored quantity of "0" leaves the box empty for a fresh entry; any other value is
		// prefilled with the cursor placed at its end.
		if( qty.equals("0")){//Default Qty
		}else{
			editQtyText.setText(qty);
			editQtyText.setSelection(editQtyText.getText().length());
		}
		popUpHeader.setText(item_des);
		alertDialogBuilder.setView(dialogView);
		alertDialogBuilder.setCancelable(false);
		final AlertDialog alertDialog = alertDialogBuilder.create();

		//settimg focus to edit text
		editQtyText.requestFocus();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Handling Close Button Click
		close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View V)
			{
				hideTheKeyboard(context, close);
				alertDialog.dismiss();
			}
		});

		// Handling Cancel Button Click
		cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View V)
			{
				System.out.println("<<getpopup cancel>>");
				hideTheKeyboard(context, cancel);
				alertDialog.dismiss();
			}
		});

		// Handling OK Button Click
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View V)
			{

				System.out.println("<<getpopup ok>>");

				String qty = editQtyText.getText().toString();
				// Empty text and a lone "." are rejected; other text is parsed with
				// Float.parseFloat, and minlevel from the row map is parsed the same way.
				if (qty.length() != 0 && !qty.equals("") && !qty.equals(".")) {
					float fQty = Float.parseFloat(qty);
					float fminlevel = Float.parseFloat(minlevel);

					if(fQty == 0){
						Toast.makeText(context,"Quantity should be greater than Zero.",Toast.LENGTH_LONG).show();
					}else{
						// For example, with minlevel "5", typing "3" shows the minimum-quantity
						// toast, while "5" or "7.5" is saved.
						if(fQty >= fminlevel){

							// For example, price "12.5" and quantity "2" give 25. The total is
							// stored as "25" alongside the quantity text as typed.
							String total = Utility.lineTotal(qty, price);
							Log.e("price", String.valueOf(price));
							Log.e("qty", String.valueOf(fQty));
							Log.e("total", total);
							DatabaseHelper db = new DatabaseHelper(context);
							Log.e("idadd", idadd);
							String result = db.updateqty_subcat(idadd, qty, total);
							// When the result is not "true", the dialog stays open and no message
							// is shown.
							if (result.equals("true")) {
								Log.e("result1", result);
								hideTheKeyboard(context, ok);
								alertDialog.dismiss();
								((PreviewOrdeItemsConfirmation) context).loadPreviewOrderItems();
							}
						}else{
							Toast.makeText(context,"Quantity given is less than the minimum order quantity.",Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Uses the given view's window token; each handler calls this before dismissing the dialog,
	 * while that view is still attached.
	 */
	private void hideTheKeyboard(Context context, View view){
		InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
