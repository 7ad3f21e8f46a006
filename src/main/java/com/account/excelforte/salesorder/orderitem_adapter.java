/*
 * Shows the lines of a sales order with serial number, item name, ordered quantity and requested
 * quantity, and lets the user edit the requested quantity in a dialog. Tapping the requested
 * quantity opens a popup limited to two decimal places. OK writes the value to the database under
 * the row's SNO1 key, calls OrderItems.method() and updates the row text, while Cancel only closes
 * the popup. Row maps are read with key constants defined on OrderItems.
 */
package com.account.excelforte.salesorder;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class orderitem_adapter extends BaseAdapter{
    ArrayList<HashMap<String, String>> data;
    LayoutInflater mInflater;
    Context context;
    HashMap<String, String> resultp = new HashMap<String, String>();
    /**
     * Overwritten on every getView call and shadowed by locals in the OK handler, so they only
     * hold the last row's formatted quantities.
     */
    String result1="",result="";
    public orderitem_adapter(OrderItems ordersales, ArrayList<HashMap<String, String>> arrayList) {
        context = ordersales;
        // The list is kept by reference, so refreshEvents clears and refills the caller's own
        // list.
        data = arrayList;
        mInflater = (LayoutInflater) LayoutInflater.from(context);

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = mInflater.inflate(R.layout.adapter_orderdesign, null);
        resultp = data.get(position);
        TextView item_sno = (TextView) vi.findViewById(R.id.sno);
        TextView orderitems = (TextView) vi.findViewById(R.id.items);
        TextView orderqty = (TextView) vi.findViewById(R.id.orderqty);
        final TextView editqty = (TextView) vi.findViewById(R.id.editqty);

        // Float.parseFloat throws when the quantity is missing or not numeric; the pattern gives
        // two decimals, so 4 becomes "4.00" and 2.5 becomes "2.50".
        float num=Float.parseFloat(resultp.get(OrderItems.QTYIES1));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        result = decimalFormat.format(num);
        Log.e("result",result);

        float num1=Float.parseFloat(resultp.get(OrderItems.REQQTY1));
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        decimalFormat1.setMaximumFractionDigits(2);
        result1 = decimalFormat1.format(num1);
        Log.e("result1",result1);

        // OrderItems.elements1 is indexed by the same position, so it needs at least as many
        // entries as data.
        item_sno.setText(OrderItems.elements1.get(position));
        orderitems.setText(resultp.get(OrderItems.ITEMS1));
        orderqty.setText(result);
        editqty.setText(result1);
        editqty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the map for this position because later getView calls may have
                // overwritten the field with another row.
                resultp = data.get(position);
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.popup_receive, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                final EditText edittext = (EditText) promptsView.findViewById(R.id.editText1);
                final TextView ok = (TextView) promptsView.findViewById(R.id.ok);
                final TextView tt=(TextView)promptsView.findViewById(R.id.menu);
                final TextView cancel = (TextView) promptsView.findViewById(R.id.cancel);

                new EditTextLocker(edittext).limitFractionDigitsinDecimal(2);

                // Only the exact text "0" leaves the box empty; any other stored value, such as
                // "0.00" or "3.5", is prefilled with the cursor placed at the end.
                if(!resultp.get(OrderItems.REQQTY1).equals("0"))
                {
                    edittext.setText(resultp.get(OrderItems.REQQTY1));
                    edittext.setSelection(edittext.getText().length());
                }
                tt.setText(resultp.get(OrderItems.ITEMS1));
                alertDialogBuilder.setView(promptsView);
                // The dialog ignores back presses and outside taps, so it closes only through
                // Cancel or a successful OK.
                alertDialogBuilder.setCancelable(false);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                // Requesting focus together with the always-visible soft input mode makes the
                // keyboard appear as soon as the dialog opens.
                edittext.requestFocus();
                alertDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideTheKeyboard(context, cancel);
                        alertDialog.dismiss();
                    }
                    private void hideTheKeyboard(Context context, TextView view) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        resultp = data.get(position);

                        String result = edittext.getText().toString();
                        // Empty input or a lone "." is rejected with a toast, and the dialog stays
                        // open for another try.
                        if (result.length() == 0 || result.equals("") || result.equals(".")) {
                            Toast.makeText(context, "Quantity is empty",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            DatabaseHelper db = new DatabaseHelper(context);
                            String result1 = db.update_reqqty(
                                    resultp.get(OrderItems.SNO1), result);
                            // On any result other than "true" nothing changes and the dialog stays
                            // open without a message.
                            if (result1.equals("true")) {
                                Log.e("result1", result1);
                                OrderItems.method();
                                // Shows the raw input, so "3" appears rather than "3.00", until
                                // the row is rebuilt and reformatted.
                                editqty.setText(result);
                                hideTheKeyboard(context, ok);
                                Log.e("popup_receive", result);
                                alertDialog.dismiss();
                            }

                        }
                    }
                    private void hideTheKeyboard(Context context, TextView view) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });
                alertDialog.show();
            }
        });

        return vi;
    }
    /**
     * events must be a different list from data, because clearing first would otherwise empty both
     * before addAll copies anything.
     */
    public void  refreshEvents(ArrayList events){
        this.data.clear();
        this.data.addAll(events);
        notifyDataSetChanged();
    }

}
