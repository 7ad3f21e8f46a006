/*
 * Drives the list screen that both the home Receivables and Payables buttons open. It waits for
 * the list to load, reads each row as id, name and amount, and types into the search box until the
 * adapter holds the expected count. Tapping a row must start the details screen with that row's id
 * and the matching visitor extra.
 */
package com.account.excelforte.receivables;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.stockit.HomeActivity;
import com.account.excelforte.stockit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceivablesActivityTest extends AppTest {

    /**
     * The same activity class serves both buttons; the button clicked decides which data it loads.
     */
    private static ReceivablesActivity open(int button) {
        HomeActivity home = login("admin", "admin123");
        home.findViewById(button).performClick();
        ReceivablesActivity activity = next(home, ReceivablesActivity.class);
        waitFor(() -> ((ListView) activity.findViewById(R.id.listView1)).getAdapter() != null);
        return activity;
    }

    /**
     * Each shown row as "id name amount".
     */
    private static List<String> rows(ReceivablesActivity activity) {
        ListView list = activity.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.cus_sup_id)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.customername)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.amount)).getText());
        }
        return rows;
    }

    private static void search(ReceivablesActivity activity, String text, int rows) {
        ((EditText) activity.findViewById(R.id.txtsearch)).setText(text);
        // Filtering follows the text change asynchronously, so the count is polled rather than
        // read at once.
        waitFor(() -> ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount() == rows);
    }

    @Test
    public void receivablesListSearchAndOpenACustomer() {
        ReceivablesActivity activity = open(R.id.home_receivables);
        assertEquals("[C001 Harbour Cafe $2,620.75, C002 Lim Brothers Grocery $1,160.00, C003 Sunrise Bakery $0.00, "
                + "C004 Old Town Canteen $0.00]", rows(activity).toString());
        // Opening a payables screen alongside must not change the receivables screen that is still
        // being searched.
        open(R.id.home_payables);
        // Matching ignores case, so "ERY" finds two customer names.
        search(activity, "ERY", 2);
        // The rows are sorted because only which rows match is checked, not the order the filter
        // gives.
        assertEquals("[C002 Lim Brothers Grocery $1,160.00, C003 Sunrise Bakery $0.00]", sorted(rows(activity)));
        ListView list = activity.findViewById(R.id.listView1);
        // Picks whichever position holds C002, since the filter's order may differ.
        int lim = rows(activity).get(0).startsWith("C002") ? 0 : 1;
        shadowOf(list).performItemClick(lim);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C002", details.getStringExtra("item_id"));
        assertEquals("Receivables", details.getStringExtra("visitor"));
    }

    @Test
    public void payablesListAndASearchThatMatchesNone() {
        ReceivablesActivity activity = open(R.id.home_payables);
        assertEquals("[S001 Pacific Beverages Ltd $2,150.40, S002 Golden Grain Mills $1,875.00]", rows(activity).toString());
        search(activity, "mills", 1);
        shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("S002", details.getStringExtra("item_id"));
        assertEquals("Payables", details.getStringExtra("visitor"));
        // A search with no match empties the list, and clearing the text brings both rows back.
        search(activity, "zzz", 0);
        search(activity, "", 2);
    }

    private static String sorted(List<String> rows) {
        List<String> copy = new ArrayList<>(rows);
        // A null comparator sorts by the natural String order.
        copy.sort(null);
        return copy.toString();
    }
}
