/*
 * Drives the order-receiving screens through Robolectric against the REST server the tests call.
 * Orders are posted, a customer is picked on the SalesOrder screen, and its history button leads
 * to the Receive list. Tapping an order there opens OrderItems with that order's lines. The main
 * test edits one line's received quantity through the dialog, submits from the menu and reads the
 * stored order back from the server. The helpers viewOrders and rows are shared by the tests, and
 * other cases cover a lost network and a customer with no orders.
 */
package com.account.excelforte.salesorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.stockit.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest extends AppTest {

    /**
     * Position 0 of the customer spinner is the prompt (see SalesOrderTest), so callers pass 1 or
     * higher. With the prompt still selected, the history button only shows a toast and starts
     * nothing.
     */
    private static Receive viewOrders(int customer) {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        ((Spinner) salesOrder.findViewById(R.id.spinner_customers)).setSelection(customer);
        waitFor(() -> true);
        salesOrder.findViewById(R.id.history).performClick();
        return next(salesOrder, Receive.class);
    }

    /**
     * Joins, per row, the text of each given view id with single spaces; for example, ids sno,
     * items, orderqty and editqty give "1 Orange Juice 1L 6.00 0.00". Only rows the list has laid
     * out as children are read, not every adapter item. An id missing from a row makes
     * findViewById give null, and the cast text call then throws.
     */
    private static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
            // trim drops the space appended after the last id.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    @Test
    public void receiveAnOrdersLines() throws Exception {
        // The order is posted with a dashed date, and the list is expected to show the same date
        // with slashes.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // The first order has two lines and its number is kept. The second, also for C001, adds
        // another row, so the order is looked up by number rather than by position.
        String number = postOrder("C001", today, "BEV002", "Orange Juice 1L", "6", "3.20", "BAK001", "Bread Flour 25kg", "2", "32.00");
        postOrder("C001", today, "BEV001", "Apple Juice 1L", "2", "3.50");
        Receive receive = viewOrders(1);
        ListView orders = receive.findViewById(R.id.listView1);
        waitFor(() -> orders.getAdapter() != null);
        // With a single id, each row string is just the order number. indexOf gives -1 when the
        // order is not among the laid-out rows, and getChildAt(-1) then gives null.
        int row = rows(orders, R.id.orderss).indexOf(number);
        assertEquals(today.replace('-', '/'), ((TextView) orders.getChildAt(row).findViewById(R.id.datess)).getText().toString());
        orders.getChildAt(row).performClick();
        // Redrawing the other rows right after the tap, and before OrderItems is taken, imitates
        // scrolling while the lines load.
        redrawOtherRows(orders, row);

        OrderItems items = next(receive, OrderItems.class);
        assertEquals(number, items.getIntent().getStringExtra("orderid"));
        ListView lines = items.findViewById(R.id.listView1);
        waitFor(() -> lines.getChildCount() == 2);
        // Both lines start with a received quantity of 0.00, and quantities show two decimals.
        assertEquals("[1 Orange Juice 1L 6.00 0.00, 2 Bread Flour 25kg 2.00 0.00]",
                rows(lines, R.id.sno, R.id.items, R.id.orderqty, R.id.editqty).toString());
        lines.getChildAt(0).findViewById(R.id.editqty).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Quantity is empty", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can only pass on a toast raised by the "." attempt,
        // not on the one left by the empty attempt.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(".");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Quantity is empty", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText1)).setText("5.5");
        dialog.findViewById(R.id.ok).performClick();
        // The entered 5.5 shows as 5.50 in the row once the dialog's OK is handled.
        waitFor(() -> ((TextView) lines.getChildAt(0).findViewById(R.id.editqty)).getText().toString().equals("5.50"));

        shadowOf(items).clickMenuItem(R.id.orderSubmit);
        // peek leaves the started intent in place, so next can still take it below.
        waitFor(() -> shadowOf(items).peekNextStartedActivity() != null);
        assertEquals("Material Order received successfully", ShadowToast.getTextOfLatestToast());
        next(items, Receive.class);
        JSONArray stored = NewOrderTest.get("getSalesOrderDetails", "&strInvoiceNo=" + number).getJSONArray("GetSalesOrderDetailsResult");
        // The server keeps the received quantity as posted, "5.5", while the second line, never
        // edited, still reads "0".
        assertEquals("5.5", stored.getJSONObject(0).getString("ReceivedQuantity"));
        assertEquals("0", stored.getJSONObject(1).getString("ReceivedQuantity"));
    }

    /**
     * Rows drawn again while a tapped order's lines load, as scrolling does.
     */
    static void redrawOtherRows(ListView orders, int tapped) {
        // getCount covers every adapter item, not only the laid-out children. Each view is built
        // with a null convertView and thrown away, which runs the adapter's getView for those
        // rows.
        for (int i = 0; i < orders.getCount(); i++) {
            if (i != tapped) {
                orders.getAdapter().getView(i, null, orders);
            }
        }
    }

    @Test
    public void offlineOrderListsLeaveNoLoadingDialog() {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        ((Spinner) salesOrder.findViewById(R.id.spinner_customers)).setSelection(1);
        waitFor(() -> true);
        // The network is removed only after the customer is chosen, so just the two list screens
        // run offline.
        shadowOf(salesOrder.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // As the test expects, history opens Receive and receive opens History.
        salesOrder.findViewById(R.id.history).performClick();
        next(salesOrder, Receive.class);
        salesOrder.findViewById(R.id.receive).performClick();
        next(salesOrder, History.class);
        // Every dialog shown along the way must be closed again, so no loading dialog is left
        // open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aCustomerWithNoOrdersGetsTheEmptyList() {
        // Customer position 3 is expected to have no orders.
        Receive receive = viewOrders(3);
        waitFor(() -> receive.findViewById(R.id.emptylist).getVisibility() == View.VISIBLE);
        assertEquals("No resources found", ShadowToast.getTextOfLatestToast());
        // When there is nothing to list, no adapter is set.
        assertNull(((ListView) receive.findViewById(R.id.listView1)).getAdapter());
    }
}
