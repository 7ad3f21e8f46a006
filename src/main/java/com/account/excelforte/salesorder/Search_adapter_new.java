/*
 * Lists order items and lets the user enter a quantity for one item at a time in a modal dialog
 * that can also step to the previous or next item. getView binds each row and, on a tap, opens one
 * of four dialog builders. It chooses by comparing the row's position with 0 and with
 * New_orderpage.original_count and search_count; a fifth builder, popmenu_Previous, is reached
 * only by stepping. Every dialog inflates the same layout and saves the same way, and the builders
 * differ only in what previous and next do at the list edges. Confirming a quantity computes a
 * line total with Utility.lineTotal and stores both through DatabaseHelper.updateqty_subcat; on
 * success it asks New_orderpage to refresh its search. The current row map, the row views and the
 * edit box live in fields that getView and every dialog overwrite, so the last call to touch them
 * decides what they point at.
 */
package com.account.excelforte.salesorder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter whose rows show an item name and, when one is set, its quantity. Each tap builds a new
 * dialog for that row, and every dialog button reloads its row map from data by a captured index
 * rather than relying on the shared resultp field.
 */
public class Search_adapter_new extends BaseAdapter {
    Context context;
    /**
     * Row maps read through the keys item_s (text shown on the row and in the dialog), qty_s
     * (quantity text, "0" when none), price_s (passed to lineTotal) and idadd_s (key passed to the
     * database update).
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * Points at the edit box of the dialog opened most recently; the ok handlers read the quantity
     * from this field.
     */
    EditText editText1;
    /**
     * Reassigned on every getView call, so they hold the views of whichever row was bound last;
     * the ok handlers write the saved quantity and colour into them.
     */
    TextView search_text, qty;
    /**
     * Text from the most recent ok click in any dialog, rewritten on each click before it is
     * checked.
     */
    String quantity = "";
    /**
     * The row map read most recently, overwritten by getView, by each dialog builder and by each
     * button handler.
     */
    HashMap<String, String> resultp = new HashMap<>();
    private LayoutInflater mInflater;
    /**
     * Parsed form of the entered quantity; in the shown code it is written by the ok handlers and
     * only logged.
     */
    float qty_cal;
    /**
     * Shared scratch values: counter gets the tapped middle row, and last, forst, zero and
     * nineteen get the target index of a previous or next click in a particular builder. None of
     * them means anything between clicks.
     */
    int counter = 0, last = 0, forst = 0, zero = 0, nineteen = 0, search = 0;

    /**
     * Keeps the list reference as given, without copying, so refreshEvents also changes the
     * caller's list. The context is the New_orderpage screen, whose static counts, done flag and
     * refresh hook the dialogs read.
     */
    public Search_adapter_new(New_orderpage context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Counts straight from data, so the count follows every change refreshEvents makes.
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null rather than the row map; inside this class rows are always read from data
        // by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so the click
        // listener attached below belongs to this row alone.
        final View vi = mInflater.inflate(R.layout.search_adapter, parent, false);

        // Every row map needs a qty_s key: a missing one makes get return null and the equals call
        // below throw.
        resultp = data.get(position);
        search_text = (TextView) vi.findViewById(R.id.search_text);
        qty = (TextView) vi.findViewById(R.id.qty);
        search_text.setText(resultp.get("item_s"));

        // Only the exact text "0" counts as no quantity, giving a black row with the quantity
        // hidden. Any other value, such as "0.0", shows blue as "Qty : 0.0".
        if (resultp.get("qty_s").equals("0")) {
            search_text.setTextColor(Color.parseColor("#000000"));
            qty.setVisibility(View.GONE);
        } else {

            // The same blue marks rows that have a quantity here and is applied again by each ok
            // handler after a save.
            search_text.setTextColor(Color.parseColor("#3096F1"));
            qty.setTextColor(Color.parseColor("#3096F1"));
            qty.setVisibility(View.VISIBLE);
            qty.setText("Qty : " + resultp.get("qty_s"));


        }

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is reloaded at click time because later getView calls may have
                // overwritten resultp since this row was bound.
                resultp = data.get(position);
                // first and last rows open popups whose navigation stops at the list edge
                if (position == 0) {
                    // Position 0 is tested first. In a one-row list, where 0 is also
                    // original_count - 1, the row opens popup_zero, whose previous button only
                    // shows a toast.
                    popup_zero(position);
                } else if (position == New_orderpage.original_count - 1) {
                    popup_nineteen(position);

                } else if (position == New_orderpage.search_count - 1) {
                    // Reached only when position is neither 0 nor original_count - 1. For example,
                    // with original_count 20 and search_count 5, row 4 opens popup_serachposition,
                    // whose next button only shows a toast.
                    popup_serachposition(position);
                } else {
                    // Any other row opens the general dialog, where both previous and next can
                    // move to another row.
                    counter = 0;
                    counter = position;
                    getpopup(counter);
                }
            }
        });
        return vi;
    }

    /**
     * Shows the quantity dialog for a row at neither list edge. The index is copied into a final
     * local, so every button acts on the row this dialog was opened for, whatever later calls do
     * to the counter and resultp fields. Previous and next open the neighbouring row's dialog
     * before dismissing this one, and they choose an edge dialog when the neighbour is the first
     * or last row.
     */
    protected void getpopup(int counter) {

        final int index = counter;

        resultp = data.get(index);


        // Inflated with a null parent because the AlertDialog built below supplies the window the
        // view is placed in.
        View popup = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageButton close = (ImageButton) popup.findViewById(R.id.close);
        // Assigning the field here makes every ok handler read from the dialog opened most
        // recently.
        editText1 = (EditText) popup.findViewById(R.id.editText1);
        TextView menu = (TextView) popup.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) popup.findViewById(R.id.previous);
        ImageButton next = (ImageButton) popup.findViewById(R.id.next);
        final TextView ok = (TextView) popup.findViewById(R.id.ok);
        final TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        EditTextLocker editTextLocker = new EditTextLocker(editText1);
        editTextLocker.limitFractionDigitsinDecimal(2);


        {
            // Prefilled only when the row already has a quantity, with the cursor after the text
            // so typing appends. A row at "0" starts empty, which ok refuses until a number is
            // typed.
            if (!resultp.get("qty_s").equals("0")) {
                editText1.setText(resultp.get("qty_s"));
                editText1.setSelection(editText1.getText().length());
            }
        }
        menu.setText(resultp.get("item_s"));
        // The tags hold the row index, but the handlers navigate from index instead; previous's
        // tag is only logged.
        next.setTag(counter);
        previous.setTag(counter);
        builder.setView(popup);
        // With cancelling off, back presses and outside touches leave the dialog open, so its own
        // buttons are the only way to close it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Focus and the always-visible soft input mode are set before show so the keyboard opens
        // with the dialog. Close, cancel and a successful ok hide it again before dismissing.
        editText1.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        // Close and cancel behave the same way: they hide the keyboard and dismiss without saving
        // what was typed.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            // Uses the button's window token, which belongs to the dialog's window, to ask the
            // input method to close the keyboard.
            private void hideTheKeyboard(Context mcontext, ImageButton edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, cancel);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                // The quantity is stored exactly as typed, and the total as its exact decimal
                // text. For example, typing "2.5" with price_s "40" stores "2.5" and "100".
                quantity = editText1.getText().toString();
                // An empty box or a lone decimal point is refused with a toast, and the dialog
                // stays open. Any other text is parsed, so the box is expected to hold a number.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    qty_cal = Float.parseFloat(quantity);
                    String total = Utility.lineTotal(quantity, resultp.get("price_s"));
                    Log.e("price", String.valueOf(resultp.get("price_s")));
                    Log.e("qty", String.valueOf(qty_cal));
                    Log.e("total", total);
                    DatabaseHelper myh = new DatabaseHelper(context);
                    // The row's idadd_s selects the record that receives both the raw quantity
                    // text and the total string.
                    String result = myh.updateqty_subcat(resultp.get("idadd_s"), quantity, total);

                    // Only the exact string "true" counts as success. Any other answer leaves the
                    // dialog open without a message, and a null answer would throw on this equals
                    // call.
                    if (result.equals("true")) {
                        Log.e("result1", result);
                        // The search list is refreshed before the views are touched. The qty field
                        // then receives the bare number, without the "Qty : " prefix getView adds,
                        // and search_text turns blue; both are the views getView bound last.
                        New_orderpage.method_refreshsearch();
                        qty.setText(quantity);
                        Log.e("ddef", quantity);
                        hideTheKeyboard(context, ok);
                        search_text.setTextColor(Color.parseColor("#3096F1"));
                        alertDialog.dismiss();

                    }
                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

            }
        });


        // Steps back one row. From index 5 it opens popmenu_Previous(4); from index 1 the target
        // is 0, so popup_zero opens and the first row's previous button shows only a toast.
        previous.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                Log.e("position_previous1", String.valueOf(previous.getTag()));
                Log.e("counter2", String.valueOf(index));
                last = index - 1;
                Log.e("last", String.valueOf(last));
                if (last != 0) {
                    popmenu_Previous(last);
                    alertDialog.dismiss();
                } else {
                    popup_zero(last);
                    alertDialog.dismiss();
                }
            }
        });


        next.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                last = index + 1;
                Log.e("last", String.valueOf(last));

                // The end of the list depends on New_orderpage.done: 0 uses original_count and 1
                // uses search_count. For any other value the click does nothing, and this dialog
                // stays open.
                if (New_orderpage.done == 0) {

                    // With original_count 20, index 17 steps to popmenu_Previous(18), while index
                    // 18 gives 19, which fails 19 < 19 and opens popup_nineteen(19), the last row.
                    if (last < New_orderpage.original_count - 1) {
                        popmenu_Previous(last);
                        alertDialog.dismiss();
                    } else {
                        popup_nineteen(last);
                        alertDialog.dismiss();
                    }
                    Log.e("getpopup", String.valueOf(New_orderpage.done));
                } else if (New_orderpage.done == 1) {
                    // With search_count 5, index 2 steps to popmenu_Previous(3), while index 3
                    // gives 4, which fails 4 < 4 and opens popup_serachposition(4).
                    if (last < New_orderpage.search_count - 1) {
                        popmenu_Previous(last);
                        alertDialog.dismiss();
                    } else {
                        popup_serachposition(last);
                        alertDialog.dismiss();
                    }
                    Log.e("getpopup", String.valueOf(New_orderpage.done));
                }

            }

        });

        // The dialog appears only here, after every button already has its handler.
        alertDialog.show();

    }


    /**
     * Shows the quantity dialog for the first row; every shown call passes index 0. Editing and
     * saving work as in getpopup. Previous only reports that nothing comes before, and next steps
     * forward with an extra check for a search result that ends right after this row.
     */
    protected void popup_zero(int counter) {

        final int index = counter;

        resultp = data.get(index);


        View popup = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageButton close = (ImageButton) popup.findViewById(R.id.close);
        editText1 = (EditText) popup.findViewById(R.id.editText1);
        TextView menu = (TextView) popup.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) popup.findViewById(R.id.previous);
        ImageButton next = (ImageButton) popup.findViewById(R.id.next);
        final TextView ok = (TextView) popup.findViewById(R.id.ok);
        final TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        EditTextLocker editTextLocker = new EditTextLocker(editText1);
        editTextLocker.limitFractionDigitsinDecimal(2);


        {
            if (!resultp.get("qty_s").equals("0")) {
                editText1.setText(resultp.get("qty_s"));
                editText1.setSelection(editText1.getText().length());
            }
        }
        menu.setText(resultp.get("item_s"));
        next.setTag(counter);
        previous.setTag(counter);
        builder.setView(popup);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        editText1.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, ImageButton edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(index);
                hideTheKeyboard(context, cancel);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                quantity = editText1.getText().toString();
                // Same validation, total, save and success handling as in getpopup.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    qty_cal = Float.parseFloat(quantity);
                    String total = Utility.lineTotal(quantity, resultp.get("price_s"));
                    Log.e("price", String.valueOf(resultp.get("price_s")));
                    Log.e("qty", String.valueOf(qty_cal));
                    Log.e("total", total);
                    DatabaseHelper myh = new DatabaseHelper(context);
                    String result = myh.updateqty_subcat(resultp.get("idadd_s"), quantity, total);

                    if (result.equals("true")) {
                        Log.e("result1", result);
                        New_orderpage.method_refreshsearch();
                        qty.setText(quantity);
                        Log.e("ddef", quantity);
                        hideTheKeyboard(context, ok);
                        search_text.setTextColor(Color.parseColor("#3096F1"));
                        alertDialog.dismiss();

                    }
                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

            }
        });


        previous.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // No earlier row exists, so only a toast appears and the dialog stays open.
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();

            }
        });


        next.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // nineteen receives the index of the row after this one.
                nineteen = index + 1;
                Log.e("nineteen", String.valueOf(nineteen));
                if (New_orderpage.done == 0) {
                    // In the full list, a next row below original_count - 1 opens the general
                    // stepping dialog, and the last row opens popup_nineteen.
                    if (nineteen < New_orderpage.original_count - 1) {
                        popmenu_Previous(nineteen);
                        alertDialog.dismiss();
                    } else {
                        popup_nineteen(nineteen);
                        alertDialog.dismiss();
                    }
                    Log.e("done", String.valueOf(New_orderpage.done));
                } else if (New_orderpage.done == 1) {
                    if (nineteen < New_orderpage.search_count - 1) {
                        popmenu_Previous(nineteen);
                        alertDialog.dismiss();
                    } else if (nineteen == New_orderpage.search_count) {
                        Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
                    } else {
                        popup_serachposition(nineteen);
                        alertDialog.dismiss();
                    }
                    Log.e("done", String.valueOf(New_orderpage.done));
                }

            }
        });

        alertDialog.show();
    }

    /**
     * Shows the quantity dialog for the row that ends the search results in the paths that call
     * it: a tap on row search_count - 1, or a next step from a dialog while done is 1. Editing and
     * saving work as in getpopup. Next only shows a toast, and previous steps back toward the
     * first row.
     */
    protected void popup_serachposition(int counter) {

        final int index = counter;

        resultp = data.get(index);


        View popup = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageButton close = (ImageButton) popup.findViewById(R.id.close);
        editText1 = (EditText) popup.findViewById(R.id.editText1);
        TextView menu = (TextView) popup.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) popup.findViewById(R.id.previous);
        ImageButton next = (ImageButton) popup.findViewById(R.id.next);
        final TextView ok = (TextView) popup.findViewById(R.id.ok);
        final TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        EditTextLocker editTextLocker = new EditTextLocker(editText1);
        editTextLocker.limitFractionDigitsinDecimal(2);


        {
            if (!resultp.get("qty_s").equals("0")) {
                editText1.setText(resultp.get("qty_s"));
                editText1.setSelection(editText1.getText().length());
            }
        }

        menu.setText(resultp.get("item_s"));
        next.setTag(counter);
        previous.setTag(counter);
        builder.setView(popup);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        editText1.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, ImageButton edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, cancel);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                quantity = editText1.getText().toString();
                // Same validation, total, save and success handling as in getpopup.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    qty_cal = Float.parseFloat(quantity);
                    String total = Utility.lineTotal(quantity, resultp.get("price_s"));
                    Log.e("price", String.valueOf(resultp.get("price_s")));
                    Log.e("qty", String.valueOf(qty_cal));
                    Log.e("total", total);
                    DatabaseHelper myh = new DatabaseHelper(context);
                    String result = myh.updateqty_subcat(resultp.get("idadd_s"), quantity, total);

                    if (result.equals("true")) {
                        Log.e("result1", result);
                        New_orderpage.method_refreshsearch();
                        qty.setText(quantity);
                        Log.e("ddef", quantity);
                        hideTheKeyboard(context, ok);
                        search_text.setTextColor(Color.parseColor("#3096F1"));
                        alertDialog.dismiss();

                    }
                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

            }
        });


        previous.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // Stepping back from index 2 gives 1 and opens popmenu_Previous(1); from index 1
                // it gives 0 and opens popup_zero(0).
                zero = index - 1;
                Log.e("last", String.valueOf(zero));
                if (zero != 0) {
                    popmenu_Previous(zero);
                    alertDialog.dismiss();
                } else {
                    popup_zero(zero);
                    alertDialog.dismiss();
                }

            }
        });


        next.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // No row follows, so only a toast appears and the dialog stays open.
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }

        });

        alertDialog.show();

    }


    /**
     * Shows the quantity dialog for the row at original_count - 1, the end of the full list. Its
     * buttons behave like popup_serachposition's: next only shows a toast, and previous steps
     * back, handing index 0 to popup_zero.
     */
    protected void popup_nineteen(int counter) {

        final int index = counter;

        resultp = data.get(index);


        View popup = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageButton close = (ImageButton) popup.findViewById(R.id.close);
        editText1 = (EditText) popup.findViewById(R.id.editText1);
        TextView menu = (TextView) popup.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) popup.findViewById(R.id.previous);
        ImageButton next = (ImageButton) popup.findViewById(R.id.next);
        final TextView ok = (TextView) popup.findViewById(R.id.ok);
        final TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        EditTextLocker editTextLocker = new EditTextLocker(editText1);
        editTextLocker.limitFractionDigitsinDecimal(2);


        {
            if (!resultp.get("qty_s").equals("0")) {
                editText1.setText(resultp.get("qty_s"));
                editText1.setSelection(editText1.getText().length());
            }
        }

        menu.setText(resultp.get("item_s"));
        next.setTag(counter);
        previous.setTag(counter);
        builder.setView(popup);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        editText1.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(index);
                hideTheKeyboard(context, close);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, ImageButton edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(index);
                hideTheKeyboard(context, cancel);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                resultp = data.get(index);
                quantity = editText1.getText().toString();
                // Same validation, total, save and success handling as in getpopup.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    qty_cal = Float.parseFloat(quantity);
                    String total = Utility.lineTotal(quantity, resultp.get("price_s"));
                    Log.e("price", String.valueOf(resultp.get("price_s")));
                    Log.e("qty", String.valueOf(qty_cal));
                    Log.e("total", total);
                    DatabaseHelper myh = new DatabaseHelper(context);
                    String result = myh.updateqty_subcat(resultp.get("idadd_s"), quantity, total);

                    if (result.equals("true")) {
                        Log.e("result1", result);
                        New_orderpage.method_refreshsearch();
                        qty.setText(quantity);
                        Log.e("ddef", quantity);
                        hideTheKeyboard(context, ok);
                        search_text.setTextColor(Color.parseColor("#3096F1"));
                        alertDialog.dismiss();

                    }
                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

            }
        });


        previous.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // With original_count 20 this dialog sits at 19, and previous opens
                // popmenu_Previous(18).
                zero = index - 1;
                Log.e("last", String.valueOf(zero));
                if (zero != 0) {
                    popmenu_Previous(zero);
                    alertDialog.dismiss();
                } else {
                    popup_zero(zero);
                    alertDialog.dismiss();
                }

            }
        });


        next.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                // No row follows the last one, so only a toast appears.
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }

        });

        alertDialog.show();

    }


    /**
     * Shows the quantity dialog for a middle row reached by stepping from another dialog. Its
     * previous and next follow getpopup's rules, so repeated stepping keeps opening this builder
     * until a step lands on row 0 or on the last index for the current done mode, where an edge
     * dialog takes over.
     */
    private void popmenu_Previous(final int counter) {

        final int index = counter;

        resultp = data.get(index);


        View popup = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageButton close = (ImageButton) popup.findViewById(R.id.close);
        editText1 = (EditText) popup.findViewById(R.id.editText1);
        TextView menu = (TextView) popup.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) popup.findViewById(R.id.previous);
        ImageButton next = (ImageButton) popup.findViewById(R.id.next);
        final TextView ok = (TextView) popup.findViewById(R.id.ok);
        final TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        EditTextLocker editTextLocker = new EditTextLocker(editText1);
        editTextLocker.limitFractionDigitsinDecimal(2);


        {
            if (!resultp.get("qty_s").equals("0")) {
                editText1.setText(resultp.get("qty_s"));
                editText1.setSelection(editText1.getText().length());
            }
        }


        menu.setText(resultp.get("item_s"));
        next.setTag(counter);
        previous.setTag(counter);
        builder.setView(popup);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        editText1.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(index);
                hideTheKeyboard(context,close);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard( Context mcontext, ImageButton edittext){
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(index);
                hideTheKeyboard(context,cancel);

                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context mcontext, TextView edittext){
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(index);
                quantity = editText1.getText().toString();

                // The same checks as in the other dialogs: empty text or a lone decimal point gets
                // a toast, and anything else is parsed and saved.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    qty_cal = Float.parseFloat(quantity);
                    String total = Utility.lineTotal(quantity, resultp.get("price_s"));
                    Log.e("price", String.valueOf(resultp.get("price_s")));
                    Log.e("qty", String.valueOf(qty_cal));
                    Log.e("total", total);
                    DatabaseHelper myh = new DatabaseHelper(context);
                    String result = myh.updateqty_subcat(resultp.get("idadd_s"), quantity, total);
                    // Only the exact string "true" refreshes the search, updates the bound views
                    // and closes the dialog. Otherwise the dialog stays open with the typed value
                    // still in the box.
                    if (result.equals("true")) {
                        Log.e("result1", result);

                        New_orderpage.method_refreshsearch();

                        qty.setText(quantity);
                        Log.e("ddef", quantity);
                        hideTheKeyboard(context,ok);
                        search_text.setTextColor(Color.parseColor("#3096F1"));
                        alertDialog.dismiss();

                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }
            }

            private void hideTheKeyboard( Context mcontext, TextView edittext){
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }

        });

        previous.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                Log.e("position_previous2", String.valueOf(previous.getTag()));
                Log.e("last2", String.valueOf(index));
                // forst is the target row: from index 3, previous opens popmenu_Previous(2), and
                // from index 1 it opens popup_zero(0).
                forst = index - 1;
                Log.e("forst", String.valueOf(forst));
                if (forst != 0) {
                    popmenu_Previous(forst);
                    alertDialog.dismiss();
                } else {
                    popup_zero(forst);
                    alertDialog.dismiss();
                }
            }
        });


        next.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                resultp = data.get(index);
                forst = index + 1;
                Log.e("forst", String.valueOf(forst));
                // As in getpopup, done selects the end: original_count - 1 when it is 0 and
                // search_count - 1 when it is 1. Any other value leaves this dialog open and opens
                // nothing.
                if (New_orderpage.done == 0) {
                    if (forst < New_orderpage.original_count - 1) {
                        popmenu_Previous(forst);
                        alertDialog.dismiss();
                    } else {
                        popup_nineteen(forst);
                        alertDialog.dismiss();
                        Log.e("search", String.valueOf(search));
                    }
                    Log.e("search", String.valueOf(New_orderpage.done));
                } else if (New_orderpage.done == 1) {
                    // With search_count 6, index 3 steps to popmenu_Previous(4), while index 4
                    // gives 5, which fails 5 < 5 and opens popup_serachposition(5).
                    if (forst < New_orderpage.search_count - 1) {
                        popmenu_Previous(forst);
                        alertDialog.dismiss();
                        Log.e("search", String.valueOf(search));
                    } else {
                        popup_serachposition(forst);
                        alertDialog.dismiss();
                        Log.e("search", String.valueOf(search));
                    }
                    Log.e("search", String.valueOf(New_orderpage.done));
                }

            }

        });

        // Shown after all handlers are attached, as in the other builders.
        alertDialog.show();

    }


    /*
    * here we will update ui by modify data value
    * */
    public void refreshEvents(ArrayList<HashMap<String, String>> allEvents) {
        // data is the same list object the constructor received, so the caller's list is cleared
        // and refilled as well. allEvents must be a different list, because clearing first would
        // empty it if both were the same object.
        data.clear();
        data.addAll(allEvents);
        // Makes the list view call getCount and getView again, so the visible rows are rebuilt
        // from the new maps.
        notifyDataSetChanged();
    }

}
