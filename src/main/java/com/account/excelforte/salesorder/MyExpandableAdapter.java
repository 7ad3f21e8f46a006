/*
 * Backs a two-level expandable list of order items and edits each item's quantity through a popup
 * dialog. Group rows are keyed by the strings in groupList, their children are the Subcat lists
 * stored under those keys in the map, and each header shows the label at the same position in
 * Subcatdesc. Tapping a child picks one of five dialog builders by the child's position in its
 * group. Each dialog checks the typed quantity against zero and the item's minimum level, writes
 * the quantity and line total through DatabaseHelper, then calls New_orderpage.reload(). Previous
 * and next buttons open the neighbouring child's dialog and dismiss the current one. Row binding
 * and the dialogs share mutable fields, so an OK press works on the values loaded by the most
 * recently built dialog.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.account.excelforte.forms.Subcat;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list adapter whose child taps open quantity dialogs. All five dialog builders follow
 * one pattern: load the item into shared fields, inflate the popup layout, wire close, cancel, OK
 * and navigation, then show.
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Minimum order quantity, parsed from minlevel on each OK press; a typed quantity below it is
     * refused.
     */
    float minlevelfloat;
    /**
     * Input of the most recently built dialog. Every OK handler reads this field rather than a
     * local, and each builder reassigns it before its dialog is shown, so it points at the dialog
     * currently on screen.
     */
    EditText editText1;
    /**
     * Index of the child to open when next is pressed in the first-child dialog; it is set just
     * before popmenu_next or popup_last is called.
     */
    int next_option = 0;
    /**
     * Neighbour index computed by both navigation buttons of the middle-child dialog built in
     * popmenu_next.
     */
    int previous_option = 0;
    /**
     * Index one below the child shown in popup_last, computed by that dialog's previous button.
     */
    int zero = 0;
    /**
     * Neighbour index computed by the previous and next buttons of the dialog built in getpopup.
     */
    int last = 0;
    /**
     * Child count of the group whose header was bound last: the group's size while it is expanded,
     * 0 while it is collapsed. getGroupView writes it and logs it.
     */
    int counts_group = 0;
    /**
     * Trimmed description of the current child. getChildView and every dialog builder overwrite
     * it; the literal text "null" marks a placeholder child with no real item.
     */
    String des = "";
    /**
     * Trimmed quantity text of the current child. "0" means nothing is ordered yet: the row stays
     * black with its quantity hidden, and the dialog input starts empty.
     */
    String qq = "";
    /**
     * Raw text taken from editText1 when OK is pressed. It is stored in the database exactly as
     * typed, not rebuilt from the parsed float.
     */
    String quantity = "";
    /**
     * Unit price and row id of the item whose dialog was built last; the OK handler passes them to
     * Utility.lineTotal and updateqty_subcat.
     */
    String pri = "", idadd = "";
    /**
     * Minimum order quantity as text, loaded by the dialog builders. Every OK press parses it with
     * Float.parseFloat, so an empty or non-numeric value makes that press throw
     * NumberFormatException.
     */
    String minlevel = "";
    //inflate layout from xml
    private LayoutInflater mInflater;
    // This used to hold the context of the calling activity
    private Context context;
    // child data in format of header title, child title
    private HashMap<String, List<Subcat>> groupMapcollection;
    /**
     * Group keys in display order. A group position indexes this list, and the key found there
     * looks up the group's children in groupMapcollection.
     */
    private ArrayList<String> groupList;
    /**
     * Header labels by group position. getGroupView reads it with the same index as groupList, so
     * it needs at least as many entries as there are groups.
     */
    private ArrayList<String> Subcatdesc;
    /**
     * Views of the child row bound most recently in getChildView; a successful OK writes the new
     * quantity and colours into these two views.
     */
    private TextView qty, search_text;
    /**
     * Typed quantity as a float, used only for the zero and minimum checks. The saved value is the
     * text in quantity.
     */
    float qty_cal;


    /**
     * Keeps references to the caller's collections without copying them, so changes the caller
     * makes show up on the next refresh. The inflater is created once here and reused for every
     * header and child row.
     */
    public MyExpandableAdapter(New_orderpage context, ArrayList<String> groupList, HashMap<String, List<Subcat>> groupMapcollection,ArrayList<String> subcatdesc) {
        this.context = context;
        this.groupList = groupList;
        this.groupMapcollection = groupMapcollection;
        this.Subcatdesc = subcatdesc;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Delegates to the base class, which notifies registered observers so the list rebinds its
     * visible rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Delegates to the base class, which tells observers the current data is no longer valid.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the child list up by the group's key. Every key in groupList needs an entry in the
        // map; a missing key returns null, and the size call then throws NullPointerException.
        return groupMapcollection.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the Subcat at that position, and callers cast it back. An index past the end of
        // the list throws IndexOutOfBoundsException, so navigation must stay within 0 to count
        // minus 1.
        return groupMapcollection.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions only, so the same id repeats in every group; hasStableIds
        // returns false, so the list does not treat these ids as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Reuses a recycled header row when the list passes one in; otherwise it inflates rows
        // without attaching it to the parent, which the list attaches itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rows, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView img = (ImageView) convertView.findViewById(R.id.items);
        // The label comes from Subcatdesc, not from the group key, so the two lists must stay
        // aligned by position.
        item.setText(Subcatdesc.get(groupPosition));

        // The arrow follows the expanded state, up when open and down when closed, and
        // counts_group follows the same state.
        if (isExpanded) {
            img.setImageResource(R.drawable.arrowup);
            counts_group = getChildrenCount(groupPosition);
            Log.e("countgroup", String.valueOf(counts_group));
        } else {
            img.setImageResource(R.drawable.arrowdown);
            counts_group = 0;
        }

        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The row view may be recycled from another child, so the text, colours and quantity
        // visibility below are set again on every bind.
        final Subcat child = (Subcat) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.childlist, null);
        }

        // These assignments overwrite the shared des and qq fields, which the dialogs also read
        // and write.
        des = child.getdes().trim();
        qq = child.getqty().trim();

        search_text = (TextView) convertView.findViewById(R.id.search_text);
        qty = (TextView) convertView.findViewById(R.id.qty);

        search_text.setText(des);
        // A description equal to the text "null" marks a placeholder child, shown as "No Items"
        // with its quantity hidden. The quantity check below still runs afterwards and makes qty
        // visible again if qq is not "0".
        if (des.equals("null")) {
            search_text.setText("No Items");
            search_text.setTextColor(Color.parseColor("#000000"));
            qty.setVisibility(View.GONE);
        }

        // A zero quantity gives black text and no quantity label. Any other value turns both views
        // blue and shows, for example, "Qty : 2.5".
        if (qq.equals("0")) {
            search_text.setTextColor(Color.parseColor("#000000"));
            qty.setVisibility(View.GONE);

        } else {
            search_text.setTextColor(Color.parseColor("#3096F1"));
            qty.setTextColor(Color.parseColor("#3096F1"));
            qty.setVisibility(View.VISIBLE);

            qty.setText("Qty : " + qq);
        }

        // A new listener is attached on every bind so it captures this row's group and child
        // positions; the handler looks the child up again when the tap happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("child", String.valueOf(getChildrenCount(groupPosition)));
                Log.e("group_pos", String.valueOf(groupPosition));
                Log.e("child_pos", String.valueOf(childPosition));
                final Subcat child = (Subcat) getChild(groupPosition, childPosition);

                des = child.getdes().trim();
                // Chooses the dialog by position. In a group of four, position 0 opens popup_zero,
                // 3 opens popup_last, and 1 or 2 open getpopup. A group with one real item opens
                // popup_one. A "null" placeholder at position 0 only shows a toast, whatever the
                // count. The first three branches handle every tap at position 0, so the
                // last-child branch only sees positions above 0.
                if (childPosition == 0 && des.equals("null")) {
                    Toast.makeText(context, "No Items To Display...", Toast.LENGTH_LONG).show();
                    Log.e("1", "1");
                } else if (childPosition == 0 && (!des.equals("null")) && (getChildrenCount(groupPosition) == 1)) {
                    popup_one(groupPosition, childPosition, getChildrenCount(groupPosition));
                    Log.e("2", "2");
                } else if (childPosition == 0 && (getChildrenCount(groupPosition) != 1)) {
                    popup_zero(groupPosition, childPosition, getChildrenCount(groupPosition));
                    Log.e("3", "3");
                } else if ((childPosition + 1) == (getChildrenCount(groupPosition))) {
                    popup_last(groupPosition, childPosition, getChildrenCount(groupPosition));
                    Log.e("4", "4");
                } else {
                    getpopup(groupPosition, childPosition, getChildrenCount(groupPosition));
                    Log.e("5", "5");
                }

            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list delivers touches on child rows to them.
        return true;
    }

    /**
     * Builds and shows the quantity dialog for a middle child reached by tapping its row. It loads
     * the item into the shared fields, pre-fills the input, wires the buttons and shows the
     * dialog. popmenu_next builds the same dialog for navigation; the two differ in logging and in
     * the child count their next button passes on.
     */
    private void getpopup(final int group, final int child, final int childcount) {
        System.out.println("<<getpopup>>");

        // Loading all five fields here lets the later OK press use this item's price, id and
        // minimum.
        final Subcat subcats = (Subcat) getChild(group, child);

        qq = subcats.getqty().trim();
        des = subcats.getdes().trim();
        pri = subcats.getprice().trim();
        idadd = subcats.getidadd().trim();
        minlevel = subcats.getMinLevel().trim();

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        // Each call inflates a fresh popup view, so dialogs share no buttons or inputs, only the
        // fields above.
        View mView = layoutInflaterAndroid.inflate(R.layout.popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        final ImageButton close = (ImageButton) mView.findViewById(R.id.close);
        editText1 = (EditText) mView.findViewById(R.id.editText1);
        final TextView menu = (TextView) mView.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) mView.findViewById(R.id.previous);
        final ImageButton next = (ImageButton) mView.findViewById(R.id.next);
        final TextView positivebtn = (TextView) mView.findViewById(R.id.ok);
        final TextView negativebtn = (TextView) mView.findViewById(R.id.cancel);

        EditTextLocker editTextLocker1 = new EditTextLocker(editText1);
        editTextLocker1.limitFractionDigitsinDecimal(2);

        // A stored "0" leaves the input empty. Any other quantity is pre-filled, and the cursor is
        // placed after its last character so typing continues the number.
        if (qq.equals("0")) {

        } else {
            editText1.setText(qq);
            editText1.setSelection(editText1.getText().length());
        }

        menu.setText(des);
        alertDialogBuilderUserInput.setView(mView);
        // Back presses and outside taps do not close the dialog. It closes only through close,
        // cancel, a saved OK, or navigation to a neighbour.
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        // Focus goes to the input, and the window asks for the soft keyboard whenever it gains
        // focus. The window exists once create() has run.
        editText1.requestFocus();
        alertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Close hides the keyboard using the button's window token, then dismisses without saving.
        // Each listener carries its own hideTheKeyboard helper.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, ImageButton get_button) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(get_button.getWindowToken(), 0);
            }
        });
        // Behaves like close: the typed text is dropped and nothing is written.
        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("<<getpopup cancel>>");
                hideTheKeyboard(context, negativebtn);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Saves the quantity for the item loaded last. The checks run in order: non-empty text,
        // then a non-zero value, then the minimum level.
        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("<<getpopup ok>>");

                quantity = editText1.getText().toString();

                // Empty input, or a lone ".", is rejected before parsing. The stored minlevel
                // must be numeric text as well.
                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {

                    // Typed "3" with minlevel "5" is refused because 3 < 5, while typed "5" passes
                    // because the check is strictly less-than. Typed "0.00" parses to 0 and is
                    // caught by the zero check first.
                    qty_cal = Float.parseFloat(quantity);
                    minlevelfloat = Float.parseFloat(minlevel);
                    if (qty_cal == 0) {
                        Toast.makeText(context, "Quantity should be greater than Zero.", Toast.LENGTH_LONG).show();
                    } else if (qty_cal < minlevelfloat) {
                        Toast.makeText(context, "Quantity given is less than the minimum order quantity.", Toast.LENGTH_LONG).show();
                    } else {
                        // The line total is quantity times unit price, in exact decimals. For 2.5
                        // at price 40 this gives 100, stored as the text "100". The quantity is
                        // stored exactly as typed, e.g. "2.50".
                        String total = Utility.lineTotal(quantity, pri);
                        Log.e("price", String.valueOf(pri));
                        Log.e("qty", String.valueOf(qty_cal));
                        Log.e("total", total);
                        // A new DatabaseHelper is created on each save from the stored context.
                        DatabaseHelper db = new DatabaseHelper(context);
                        Log.e("idadd", idadd);
                        // The helper reports success as the string "true". Any other result leaves
                        // the dialog open with no message.
                        String result = db.updateqty_subcat(idadd, quantity, total);
                        if (result.equals("true")) {
                            Log.e("result1", result);
                            // The page reloads before the row views are touched. qty then gets the
                            // bare number, without the "Qty : " prefix that getChildView adds.
                            New_orderpage.reload();
                            qty.setText(quantity);
                            Log.e("ddef", quantity);
                            hideTheKeyboard(context, positivebtn);

                            search_text.setTextColor(Color.parseColor("#3096F1"));
                            qty.setTextColor(Color.parseColor("#3096F1"));

                            // The dialog is dismissed only after a successful write.
                            alertDialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }

            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Opens the child one above. A middle child sits at position 1 or higher, so the target is
        // at least 0. Landing on 0 opens popup_zero, whose previous button is disabled; any higher
        // index opens popmenu_next. Child 2 goes to 1 and popmenu_next, child 1 goes to 0 and
        // popup_zero.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("child", String.valueOf(child));
                last = child - 1;
                Log.e("last_pre", String.valueOf(last));
                final Subcat subcats = (Subcat) getChild(group, last);

                // The builder called next loads these fields again, minlevel included.
                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items_hgnjkdncn", qq + des + pri + idadd);
                if (last != 0) {
                    // The new dialog is built and shown first, and this one is dismissed
                    // afterwards.
                    popmenu_next(group, last, childcount);
                    alertDialog.dismiss();
                } else {
                    popup_zero(group, last, childcount);
                    alertDialog.dismiss();
                }

            }
        });
        // Opens the child one below. With five children, child 2 moves to 3, which is below 4, so
        // popmenu_next opens; child 3 moves to 4, the last position, and popup_last opens with its
        // next button disabled.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("next>>" + String.valueOf(child));
                Log.e("child", String.valueOf(child));
                last = child + 1;
                Log.e("last_next", String.valueOf(last));
                final Subcat subcats = (Subcat) getChild(group, last);

                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items_hgnjkdncn", qq + des + pri + idadd);
                if (last < (childcount - 1)) {
                    popmenu_next(group, last, childcount);
                    alertDialog.dismiss();
                } else {
                    popup_last(group, last, childcount);
                    alertDialog.dismiss();
                }


            }
        });
        // Shown only after every listener is attached.
        alertDialog.show();
    }

    /**
     * Quantity dialog for a group holding a single item. It follows getpopup's flow, but both
     * navigation buttons only show a toast because the item has no neighbour.
     */
    protected void popup_one(final int groupPosition, final int childPosition, final int childcount) {
        System.out.println("<<popup_one>>");

        final Subcat subcat = (Subcat) getChild(groupPosition, childPosition);

        qq = subcat.getqty().trim();
        des = subcat.getdes().trim();
        pri = subcat.getprice().trim();
        idadd = subcat.getidadd().trim();
        minlevel = subcat.getMinLevel().trim();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        final ImageButton close = (ImageButton) mView.findViewById(R.id.close);
        editText1 = (EditText) mView.findViewById(R.id.editText1);
        final TextView menu = (TextView) mView.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) mView.findViewById(R.id.previous);
        final ImageButton next = (ImageButton) mView.findViewById(R.id.next);
        final TextView positivebtn = (TextView) mView.findViewById(R.id.ok);
        final TextView negativebtn = (TextView) mView.findViewById(R.id.cancel);

        EditTextLocker editTextLocker1 = new EditTextLocker(editText1);
        editTextLocker1.limitFractionDigitsinDecimal(2);
        // As in getpopup, "0" leaves the input blank and any other stored quantity is pre-filled
        // with the cursor at the end.
        if (qq.equals("0")) {

        } else {
            editText1.setText(qq);
            editText1.setSelection(editText1.getText().length());
        }

        menu.setText(des);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        editText1.requestFocus();
        alertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, ImageButton get_button) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(get_button.getWindowToken(), 0);
            }
        });
        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideTheKeyboard(context, negativebtn);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Same validation and save as getpopup: empty text or ".", then zero, then below minlevel.
        // Only a "true" result from updateqty_subcat closes the dialog.
        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                quantity = editText1.getText().toString();

                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {

                    qty_cal = Float.parseFloat(quantity);
                    minlevelfloat = Float.parseFloat(minlevel);
                    if (qty_cal == 0) {
                        Toast.makeText(context, "Quantity should be greater than Zero.", Toast.LENGTH_LONG).show();
                    } else if (qty_cal < minlevelfloat) {
                        Toast.makeText(context, "Quantity given is less than the minimum order quantity.", Toast.LENGTH_LONG).show();
                    } else {
                        String total = Utility.lineTotal(quantity, pri);
                        Log.e("price", String.valueOf(pri));
                        Log.e("qty", String.valueOf(qty_cal));
                        Log.e("total", total);
                        DatabaseHelper db = new DatabaseHelper(context);
                        Log.e("idadd", idadd);
                        String result = db.updateqty_subcat(idadd, quantity, total);
                        if (result.equals("true")) {
                            Log.e("result1", result);
                            New_orderpage.reload();
                            qty.setText(quantity);
                            Log.e("ddef", quantity);
                            hideTheKeyboard(context, positivebtn);

                            search_text.setTextColor(Color.parseColor("#3096F1"));
                            qty.setTextColor(Color.parseColor("#3096F1"));

                            alertDialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }

            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // A one-item group has no neighbours, so neither button changes the dialog.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.show();

    }

    /**
     * Quantity dialog for the first child of a group with more than one item, reached from a row
     * tap or by stepping back to position 0. Previous is disabled and next walks forward.
     */
    protected void popup_zero(final int groupPosition, final int childPosition, final int childcount) {
        System.out.println("<<popup_zero>>");

        final Subcat subcat = (Subcat) getChild(groupPosition, childPosition);
        qq = subcat.getqty().trim();
        des = subcat.getdes().trim();
        pri = subcat.getprice().trim();
        idadd = subcat.getidadd().trim();
        minlevel = subcat.getMinLevel().trim();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        final ImageButton close = (ImageButton) mView.findViewById(R.id.close);
        editText1 = (EditText) mView.findViewById(R.id.editText1);
        final TextView menu = (TextView) mView.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) mView.findViewById(R.id.previous);
        final ImageButton next = (ImageButton) mView.findViewById(R.id.next);
        final TextView positivebtn = (TextView) mView.findViewById(R.id.ok);
        final TextView negativebtn = (TextView) mView.findViewById(R.id.cancel);

        EditTextLocker editTextLocker1 = new EditTextLocker(editText1);
        editTextLocker1.limitFractionDigitsinDecimal(2);
        if (qq.equals("0")) {

        } else {
            editText1.setText(qq);
            editText1.setSelection(editText1.getText().length());
        }

        menu.setText(des);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        editText1.requestFocus();
        alertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, ImageButton get_button) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(get_button.getWindowToken(), 0);
            }
        });
        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideTheKeyboard(context, negativebtn);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Saves as in the other dialogs, using the price, id and minimum loaded by the builder.
        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("<<popup_zero ok>>");

                quantity = editText1.getText().toString();

                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {

                    qty_cal = Float.parseFloat(quantity);
                    minlevelfloat = Float.parseFloat(minlevel);
                    if (qty_cal == 0) {
                        Toast.makeText(context, "Quantity should be greater than Zero.", Toast.LENGTH_LONG).show();
                    } else if (qty_cal < minlevelfloat) {
                        Toast.makeText(context, "Quantity given is less than the minimum order quantity.", Toast.LENGTH_LONG).show();
                    } else {
                        String total = Utility.lineTotal(quantity, pri);
                        Log.e("price", String.valueOf(pri));
                        Log.e("qty", String.valueOf(qty_cal));
                        Log.e("total", total);
                        DatabaseHelper db = new DatabaseHelper(context);
                        Log.e("idadd", idadd);
                        String result = db.updateqty_subcat(idadd, quantity, total);
                        if (result.equals("true")) {
                            Log.e("result1", result);
                            New_orderpage.reload();
                            qty.setText(quantity);
                            Log.e("ddef", quantity);
                            hideTheKeyboard(context, positivebtn);
                            search_text.setTextColor(Color.parseColor("#3096F1"));
                            qty.setTextColor(Color.parseColor("#3096F1"));

                            alertDialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }

            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Nothing lies before position 0, so previous only shows a toast.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("group + child", String.valueOf(childPosition));
                // Moves to position 1. With two children, 1 is not below 1, so popup_last opens;
                // with three, 1 < 2 and popmenu_next opens.
                next_option = childPosition + 1;
                final Subcat subcats = (Subcat) getChild(groupPosition, next_option);
                Log.e("group + next", String.valueOf(groupPosition) + " " + String.valueOf(next_option));

                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items", qq + des + pri + idadd);
                if (next_option < (childcount - 1)) {
                    popmenu_next(groupPosition, next_option, childcount);
                    alertDialog.dismiss();
                } else {
                    popup_last(groupPosition, next_option, childcount);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Quantity dialog for the final child of a group. Next is disabled, and previous walks back
     * toward position 0.
     */
    private void popup_last(final int groupPosition, final int childPosition, final int childcount) {
        System.out.println("<<popup_last>>");

        final Subcat subcat = (Subcat) getChild(groupPosition, childPosition);

        qq = subcat.getqty().trim();
        des = subcat.getdes().trim();
        pri = subcat.getprice().trim();
        idadd = subcat.getidadd().trim();
        minlevel = subcat.getMinLevel().trim();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        final ImageButton close = (ImageButton) mView.findViewById(R.id.close);
        editText1 = (EditText) mView.findViewById(R.id.editText1);
        final TextView menu = (TextView) mView.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) mView.findViewById(R.id.previous);
        final ImageButton next = (ImageButton) mView.findViewById(R.id.next);
        final TextView positivebtn = (TextView) mView.findViewById(R.id.ok);
        final TextView negativebtn = (TextView) mView.findViewById(R.id.cancel);

        EditTextLocker editTextLocker1 = new EditTextLocker(editText1);
        editTextLocker1.limitFractionDigitsinDecimal(2);
        if (qq.equals("0")) {

        } else {
            editText1.setText(qq);
            editText1.setSelection(editText1.getText().length());
        }

        menu.setText(des);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        editText1.requestFocus();
        alertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, ImageButton get_button) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(get_button.getWindowToken(), 0);
            }
        });
        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideTheKeyboard(context, negativebtn);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        // Same checks and save as the other dialogs; a successful write reloads the page and
        // closes this dialog.
        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("<<popup_last ok>>");

                quantity = editText1.getText().toString();

                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {

                    qty_cal = Float.parseFloat(quantity);
                    minlevelfloat = Float.parseFloat(minlevel);
                    if (qty_cal == 0) {
                        Toast.makeText(context, "Quantity should be greater than Zero.", Toast.LENGTH_LONG).show();
                    } else if (qty_cal < minlevelfloat) {
                        Toast.makeText(context, "Quantity given is less than the minimum order quantity.", Toast.LENGTH_LONG).show();
                    } else {
                        String total = Utility.lineTotal(quantity, pri);
                        Log.e("price", String.valueOf(pri));
                        Log.e("qty", String.valueOf(qty_cal));
                        Log.e("total", total);
                        DatabaseHelper db = new DatabaseHelper(context);
                        Log.e("idadd", idadd);
                        String result = db.updateqty_subcat(idadd, quantity, total);
                        if (result.equals("true")) {
                            Log.e("result1", result);
                            New_orderpage.reload();
                            qty.setText(quantity);
                            Log.e("ddef", quantity);
                            hideTheKeyboard(context, positivebtn);
                            search_text.setTextColor(Color.parseColor("#3096F1"));
                            qty.setTextColor(Color.parseColor("#3096F1"));

                            alertDialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }

            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("child", String.valueOf(childPosition));
                // Steps back one. With two children the last child is 1, so zero becomes 0 and
                // popup_zero opens; with four, child 3 steps to 2 and popmenu_next opens.
                zero = childPosition - 1;
                Log.e("zero", String.valueOf(zero));
                final Subcat subcats = (Subcat) getChild(groupPosition, zero);

                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items_hgnjkdncn", qq + des + pri + idadd);
                if (zero != 0) {
                    popmenu_next(groupPosition, zero, childcount);
                    alertDialog.dismiss();
                } else {
                    popup_zero(groupPosition, zero, childcount);
                    alertDialog.dismiss();
                }
            }
        });
        // Nothing follows the last child, so next only logs and shows a toast.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("popuplast", "msg");
                Toast.makeText(context, "No Item to display", Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.show();

    }

    /**
     * Quantity dialog for a middle child reached by navigation from another dialog; next_option2
     * is its position. Apart from extra logging, it matches getpopup, except that its next button
     * passes a freshly read getChildrenCount to the following dialog.
     */
    protected void popmenu_next(final int groupPosition, final int next_option2, final int childcount) {
        System.out.println("<<popmenu_next>>");

        final Subcat subcat = (Subcat) getChild(groupPosition, next_option2);
        qq = subcat.getqty().trim();
        des = subcat.getdes().trim();
        pri = subcat.getprice().trim();
        idadd = subcat.getidadd().trim();
        minlevel = subcat.getMinLevel().trim();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        final ImageButton close = (ImageButton) mView.findViewById(R.id.close);
        editText1 = (EditText) mView.findViewById(R.id.editText1);
        final TextView menu = (TextView) mView.findViewById(R.id.menu);
        final ImageButton previous = (ImageButton) mView.findViewById(R.id.previous);
        final ImageButton next = (ImageButton) mView.findViewById(R.id.next);
        final TextView positivebtn = (TextView) mView.findViewById(R.id.ok);
        final TextView negativebtn = (TextView) mView.findViewById(R.id.cancel);

        EditTextLocker editTextLocker1 = new EditTextLocker(editText1);
        editTextLocker1.limitFractionDigitsinDecimal(2);

        if (qq.equals("0")) {

        } else {
            editText1.setText(qq);
            editText1.setSelection(editText1.getText().length());
        }

        menu.setText(des);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        editText1.requestFocus();
        alertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTheKeyboard(context, close);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, ImageButton get_button) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(get_button.getWindowToken(), 0);
            }
        });
        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideTheKeyboard(context, negativebtn);
                alertDialog.dismiss();
            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prints the minimum in effect before the checks run.
                System.out.println("<<popmenu_next ok minlevel>>" + minlevel);
                quantity = editText1.getText().toString();

                if (quantity.length() != 0 && !quantity.equals("") && !quantity.equals(".")) {
                    System.out.println("<<popmenu_next ok quantity>>" + quantity);

                    // The same parse and comparisons as in getpopup: zero is refused first, then
                    // any value strictly below the minimum.
                    qty_cal = Float.parseFloat(quantity);
                    minlevelfloat = Float.parseFloat(minlevel);
                    if (qty_cal == 0) {

                        Toast.makeText(context, "Quantity should be greater than Zero.", Toast.LENGTH_LONG).show();

                    } else if (qty_cal < minlevelfloat) {


                        Toast.makeText(context, "Quantity given is less than the minimum order quantity.", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println("<<1029popmenu_next ok quantity>>" + quantity);
                        String total = Utility.lineTotal(quantity, pri);
                        Log.e("price", String.valueOf(pri));
                        Log.e("qty", String.valueOf(qty_cal));
                        Log.e("total", total);
                        System.out.println("<1035<popmenu_next ok quantity>>" + quantity);
                        DatabaseHelper db = new DatabaseHelper(context);
                        Log.e("idadd", idadd);
                        // Writes the raw typed quantity and the computed total under this item's
                        // id.
                        String result = db.updateqty_subcat(idadd, quantity, total);
                        if (result.equals("true")) {
                            Log.e("result1", result);
                            New_orderpage.reload();
                            qty.setText(quantity);
                            Log.e("ddef", quantity);
                            hideTheKeyboard(context, positivebtn);

                            search_text.setTextColor(Color.parseColor("#3096F1"));
                            qty.setTextColor(Color.parseColor("#3096F1"));

                            alertDialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(context, "Quantity is empty", Toast.LENGTH_LONG).show();
                }

            }

            private void hideTheKeyboard(Context context, TextView textview) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("next_option2_pre", String.valueOf(next_option2));
                // Steps back one. Reaching 0 switches to popup_zero, so the first item gets a
                // dialog with previous disabled; from 3 this opens popmenu_next at 2.
                previous_option = next_option2 - 1;
                Log.e("previous_option_pre", String.valueOf(previous_option));
                final Subcat subcats = (Subcat) getChild(groupPosition, previous_option);

                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items_pre", qq + des + pri + idadd);
                if (previous_option != 0) {
                    popmenu_next(groupPosition, previous_option, childcount);
                    alertDialog.dismiss();
                } else {
                    popup_zero(groupPosition, previous_option, childcount);
                    alertDialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("next_option2_next", String.valueOf(next_option2));
                previous_option = next_option2 + 1;
                Log.e("previous_option_next", String.valueOf(previous_option));
                final Subcat subcats = (Subcat) getChild(groupPosition, previous_option);

                qq = subcats.getqty().trim();
                des = subcats.getdes().trim();
                pri = subcats.getprice().trim();
                idadd = subcats.getidadd().trim();
                Log.e("items_next", qq + des + pri + idadd);
                // The branch compares against the count captured when this dialog was built, while
                // the following dialog receives the current count from the map. With five
                // children, 2 moves to 3 and stays in popmenu_next; 3 moves to 4, the last
                // position, and opens popup_last.
                if (previous_option < (childcount - 1)) {
                    popmenu_next(groupPosition, previous_option, getChildrenCount(groupPosition));
                    alertDialog.dismiss();
                } else {
                    popup_last(groupPosition, previous_option, getChildrenCount(groupPosition));
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Swaps in new group keys and child lists, then notifies the list to rebind. The old map
     * object, which came from the caller, is emptied before the field points at childList.
     * Subcatdesc is not replaced, so header labels still come from the list given to the
     * constructor and must match the new groups by position.
     */
    public void setNewItems(ArrayList<String> groupList, HashMap<String, List<Subcat>> childList) {
        this.groupList = groupList;
        groupMapcollection.clear();
        this.groupMapcollection = childList;
        notifyDataSetChanged();
    }
}
