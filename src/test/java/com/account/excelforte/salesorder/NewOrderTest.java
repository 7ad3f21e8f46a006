/*
 * Walks through placing a sales order. From Sales Order the order page lists inventory by category
 * in an expandable list, and quantities are entered in a dialog. The preview screen then edits and
 * deletes lines, and submitting posts the order to the server and clears the local table. Helpers
 * read the laid-out rows, tap a row to get its dialog, and type a quantity, returning any toast
 * that results. Results are checked on screen, in the local database through DatabaseHelper, and
 * on the server through get.
 */
package com.account.excelforte.salesorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.forms.Subcat;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;
import com.account.excelforte.webservice.RestService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.RestStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 900dp-tall screen lets every row of both expanded groups be laid out at once, which rows()
 * relies on because it reads only child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class NewOrderTest extends AppTest {

    /**
     * Sales Order for Harbour Cafe, then Place Order.
     */
    private static New_orderpage newOrder() {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        ((Spinner) salesOrder.findViewById(R.id.spinner_customers)).setSelection(1);
        // Position 1 in the customer spinner is C001, whose orders are queried later; idling once
        // lets the selection take effect before Place Order is clicked.
        waitFor(() -> true);
        salesOrder.findViewById(R.id.order).performClick();
        New_orderpage page = next(salesOrder, New_orderpage.class);
        // The date field is filled once the server's date arrives, which marks the page as loaded.
        waitFor(() -> ((TextView) page.findViewById(R.id.editText1)).getText().length() > 0);
        ExpandableListView list = page.findViewById(R.id.list);
        // Both groups are expanded so their items become rows; counting headers, row 1 is the
        // first item of the first group and row 6 the last item of the second.
        list.expandGroup(0);
        list.expandGroup(1);
        waitFor(() -> true);
        return page;
    }

    /**
     * The shown rows: group headers as they read, items as "item" or "item Qty : n".
     */
    private static List<String> rows(android.widget.AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.lblListHeader);
            TextView qty = row.findViewById(R.id.qty);
            // Header rows carry lblListHeader; item rows add their quantity, as "Qty : n", only
            // once one has been entered.
            rows.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.search_text)).getText() + (qty.isShown() ? " " + qty.getText() : ""));
        }
        return rows;
    }

    private static AlertDialog tapRow(android.widget.AbsListView list, int index) {
        list.getChildAt(index).performClick();
        // Clicking an item opens its quantity dialog, which is the newest AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String enter(AlertDialog dialog, int field, String quantity) {
        // Resetting the toasts first means a null result says the entry was accepted without any
        // message.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(field)).setText(quantity);
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void placeOrderListsTheInventoryByCategoryFromTheServersDate() {
        New_orderpage page = newOrder();
        assertEquals("[Beverages, Apple Juice 1L, Orange Juice 1L, Mineral Water 24x500ml, Bakery Supplies, Bread Flour 25kg, Brown Sugar 1kg]",
                rows((ExpandableListView) page.findViewById(R.id.list)).toString());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, ((TextView) page.findViewById(R.id.editText1)).getText().toString());
        page.findViewById(R.id.editText1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // The date picker's minimum is expected to be today at midnight, so no earlier day can be
        // chosen.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
        shadowOf(page).clickMenuItem(R.id.orderSubmit);
        // Submitting with nothing chosen only shows a prompt and starts no screen.
        assertEquals("Please select your material", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void quantityDialogRefusesBadQuantitiesAndStepsThroughTheGroup() {
        New_orderpage page = newOrder();
        ExpandableListView list = page.findViewById(R.id.list);
        AlertDialog dialog = tapRow(list, 1);
        assertEquals("Apple Juice 1L", ((TextView) dialog.findViewById(R.id.menu)).getText().toString());
        // A lone "." counts as empty, the same as no text.
        assertEquals("Quantity is empty", enter(dialog, R.id.editText1, ""));
        assertEquals("Quantity is empty", enter(dialog, R.id.editText1, "."));
        assertEquals("Quantity should be greater than Zero.", enter(dialog, R.id.editText1, "0"));
        // 1.5 is below this item's minimum order quantity, while 2.5 passes.
        assertEquals("Quantity given is less than the minimum order quantity.", enter(dialog, R.id.editText1, "1.5"));
        ((EditText) dialog.findViewById(R.id.editText1)).setText("2.505");
        // A third decimal is refused at input, leaving the field empty.
        assertEquals("", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
        assertNull(enter(dialog, R.id.editText1, "2.5"));
        assertFalse(dialog.isShowing());

        // Next and Previous step through the items of the same group, opening a new dialog each
        // time.
        dialog = tapRow(list, 2);
        dialog.findViewById(R.id.next).performClick();
        AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mineral Water 24x500ml", ((TextView) last.findViewById(R.id.menu)).getText().toString());
        last.findViewById(R.id.previous).performClick();
        AlertDialog middle = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Orange Juice 1L", ((TextView) middle.findViewById(R.id.menu)).getText().toString());
        middle.findViewById(R.id.next).performClick();
        enter((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), R.id.editText1, "3");

        assertEquals("[Beverages, Apple Juice 1L Qty : 2.5, Orange Juice 1L, Mineral Water 24x500ml Qty : 3, Bakery Supplies, "
                + "Bread Flour 25kg, Brown Sugar 1kg]", rows(list).toString());
        List<String> stored = new ArrayList<>();
        for (Subcat item : new DatabaseHelper(page).getAllitemdetails_subcat()) {
            stored.add(item.getdes() + " " + item.getqty() + " " + item.getnettotal());
        }
        // Stored totals are quantity times unit price: 2.5 × 3.50 = 8.75 and 3 × 8.90 = 26.7.
        assertEquals("[Apple Juice 1L 2.5 8.75, Mineral Water 24x500ml 3 26.7]", stored.toString());
    }

    @Test
    public void searchListsItemsStartingWithTheText() {
        New_orderpage page = newOrder();
        // Switches the page to its search view.
        page.findViewById(R.id.back).performClick();
        ((EditText) page.findViewById(R.id.txtsearch)).setText("bR");
        ListView found = page.findViewById(R.id.listview_search);
        // Matching is on the start of the item name and ignores case, so "bR" finds two items.
        waitFor(() -> found.getChildCount() == 2);
        assertEquals("[Bread Flour 25kg, Brown Sugar 1kg]", rows(found).toString());
        AlertDialog dialog = tapRow(found, 1);
        assertEquals("Quantity is empty", enter(dialog, R.id.editText1, "."));
        // A quantity entered from the search view shows in later search results too.
        enter(dialog, R.id.editText1, "6");
        ((EditText) page.findViewById(R.id.txtsearch)).setText("brow");
        waitFor(() -> found.getChildCount() == 1);
        assertEquals("[Brown Sugar 1kg Qty : 6]", rows(found).toString());
    }

    @Test
    public void previewEditsDeletesAndSubmitsTheOrder() throws Exception {
        New_orderpage page = newOrder();
        ExpandableListView list = page.findViewById(R.id.list);
        // Rows 1, 3 and 6 are the first and third beverages and the last bakery item, so three
        // lines reach the preview.
        enter(tapRow(list, 1), R.id.editText1, "4");
        enter(tapRow(list, 3), R.id.editText1, "1");
        enter(tapRow(list, 6), R.id.editText1, "5");
        shadowOf(page).clickMenuItem(R.id.orderSubmit);
        PreviewOrdeItemsConfirmation preview = next(page, PreviewOrdeItemsConfirmation.class);
        ListView lines = preview.findViewById(R.id.preview_listView);
        assertEquals(3, lines.getChildCount());

        AlertDialog edit = tapButton(lines, 0, R.id.editButton);
        // The preview's edit dialog applies the same quantity checks as the order page.
        assertEquals("Quantity given is less than the minimum order quantity.", enter(edit, R.id.editQtyText, "1"));
        assertEquals("Quantity is empty", enter(edit, R.id.editQtyText, "."));
        assertNull(enter(edit, R.id.editQtyText, "7"));
        // Deleting the second line leaves the first and third.
        tapButton(lines, 1, R.id.deleteButton);
        assertEquals(2, lines.getChildCount());
        assertEquals("7", ((TextView) lines.getChildAt(0).findViewById(R.id.datess)).getText().toString());

        shadowOf(preview).clickMenuItem(R.id.orderSubmit);
        next(preview, SalesOrder.class);
        assertEquals("Material Order is saved successfully", ShadowToast.getTextOfLatestToast());
        // A successful post returns to Sales Order and empties the local order table.
        assertEquals(0, new DatabaseHelper(preview).getcount_sub());

        JSONArray orders = get("getSalesOrderDetailsByCustomerId", "&customerId=C001").getJSONArray("GetSalesOrderDetailsByCustomerIdResult");
        // The newest order for C001 is the last one listed.
        String number = orders.getJSONObject(orders.length() - 1).getString("InvoiceNo");
        JSONArray stored = get("getSalesOrderDetails", "&strInvoiceNo=" + number).getJSONArray("GetSalesOrderDetailsResult");
        assertEquals(2, stored.length());
        // Totals are quantity times unit price: 7 × 3.50 = 24.50 and 5 × 2.40 = 12.00.
        assertEquals("Apple Juice 1L 7 24.50", line(stored, 0));
        assertEquals("Brown Sugar 1kg 5 12.00", line(stored, 1));

        // A new line entered on the still-open order page refills the local table for a second
        // submit.
        enter(tapRow(list, 1), R.id.editText1, "2");
        // With the server stopped the post fails; the finally block restarts it so the later tests
        // find it listening.
        RestStubServer.stop();
        try {
            shadowOf(preview).clickMenuItem(R.id.orderSubmit);
            waitFor(() -> "No resources found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RestStubServer.start(RestStubServer.PORT);
        }
        // After the failed post the app stays on the preview and keeps the stored line.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertEquals(1, new DatabaseHelper(preview).getcount_sub());
    }

    @Test
    public void leavingThePreviewWhileItPostsClosesItsDialog() {
        New_orderpage page = newOrder();
        enter(tapRow((ExpandableListView) page.findViewById(R.id.list), 1), R.id.editText1, "4");
        shadowOf(page).clickMenuItem(R.id.orderSubmit);
        ActivityController<PreviewOrdeItemsConfirmation> preview = Robolectric.buildActivity(PreviewOrdeItemsConfirmation.class,
                shadowOf(page).getNextStartedActivity()).setup();
        // Submitting shows a progress dialog while the post runs, and destroying the activity must
        // dismiss it.
        shadowOf(preview.get()).clickMenuItem(R.id.orderSubmit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        preview.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedDateOutlivesRecreationWithThePickerOpen() {
        newOrder();
        ActivityController<New_orderpage> controller = Robolectric.buildActivity(New_orderpage.class).setup();
        // Waits for sameDaySalesOrderDate, which is set once the page's date has loaded.
        waitFor(() -> controller.get().sameDaySalesOrderDate != null);
        Calendar day = Calendar.getInstance();
        // Three days ahead stays above the picker's minimum of today.
        day.add(Calendar.DAY_OF_MONTH, 3);
        controller.get().findViewById(R.id.editText1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        String picked = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        assertEquals(picked, ((TextView) controller.get().findViewById(R.id.editText1)).getText().toString());

        // Reopens the picker so that recreation happens while it is showing.
        controller.get().findViewById(R.id.editText1).performClick();
        waitFor(() -> true);
        controller.recreate();
        waitFor(() -> controller.get().sameDaySalesOrderDate != null);
        // After recreation the page must show the picked date rather than the server's.
        assertEquals(picked, ((TextView) controller.get().findViewById(R.id.editText1)).getText().toString());
    }

    private static AlertDialog tapButton(ListView lines, int row, int button) {
        lines.getChildAt(row).findViewById(button).performClick();
        waitFor(() -> true);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String line(JSONArray lines, int i) throws Exception {
        JSONObject line = lines.getJSONObject(i);
        // Reads the server's field names; RequestQuantity holds the quantity ordered on the page.
        return line.getString("Description") + " " + line.getString("RequestQuantity") + " " + line.getString("NetTotal");
    }

    /**
     * Asks the server directly, at the address the app uses.
     */
    static JSONObject get(String address, String query) throws Exception {
        // Every call carries companyID=DEMO01, the company the app logs in under.
        String url = "http://127.0.0.1:8089/" + address + "?companyID=DEMO01" + query;
        try (InputStream in = new URL(url).openStream()) {
            // readBody turns the response stream into the JSON text that is parsed here.
            return new JSONObject(RestService.readBody(in));
        }
    }
}
