/*
 * Covers the order history opened from Sales Order. Orders are first placed and received straight
 * through the server; the history screen then lists them for a date range, opens one order's lines
 * and prints it. The print test reads the report HTML that the screen loads into its WebView and
 * checks the line totals and the nett, GST and gross figures. The last test calls the print
 * adapter's drawPage by reflection on a page backed by a bitmap.
 */
package com.account.excelforte.salesorder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.stockit.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {

    /**
     * Uses the same day-month-year form with dashes as the order date posted to the server; the
     * history range text shows it with slashes.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    /**
     * Places an order for Lim Brothers Grocery and receives it as OrderItems posts it.
     */
    private static String receivedOrder() throws Exception {
        // Two lines: 4 at 3.50 and 10 at 2.40.
        String number = postOrder("C002", TODAY, "BEV001", "Apple Juice 1L", "4", "3.50", "BAK002", "Brown Sugar 1kg", "10", "2.40");
        JSONArray lines = NewOrderTest.get("getSalesOrderDetails", "&strInvoiceNo=" + number).getJSONArray("GetSalesOrderDetailsResult");
        // The received quantities are set on the fetched lines before they are posted back, so the
        // second line is received short, 7.5 of 10.
        lines.getJSONObject(0).put("ReceivedQuantity", "4");
        lines.getJSONObject(1).put("ReceivedQuantity", "7.5");
        // Posting a header that holds only the invoice number, together with the edited lines,
        // records the receipt for that order.
        new SQMSServiceClient().performPostCall(RuntimeEnvironment.getApplication().getString(R.string.addToARSalesOrder),
                new JSONObject().put("strCompanyID", "DEMO01").put("objARSalesOrderHeader", new JSONObject().put("InvoiceNo", number))
                        .put("objARSalesOrderDetails", lines));
        return number;
    }

    private static History history() {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        ((Spinner) salesOrder.findViewById(R.id.spinner_customers)).setSelection(2);
        // Position 2 in the customer spinner is C002, the customer the orders are placed for;
        // idling once lets the selection's listener run before Receive is clicked.
        waitFor(() -> true);
        salesOrder.findViewById(R.id.receive).performClick();
        return next(salesOrder, History.class);
    }

    private static OrderHistoryItems openOrder(History history, String number) {
        ListView orders = history.findViewById(R.id.listView1);
        waitFor(() -> orders.getAdapter() != null);
        for (int i = 0; i < orders.getChildCount(); i++) {
            // Rows are matched by order number because other orders share the list, such as the
            // unreceived one placed first in the first test.
            if (((TextView) orders.getChildAt(i).findViewById(R.id.orderss)).getText().toString().equals(number)) {
                orders.getChildAt(i).performClick();
                ReceiveTest.redrawOtherRows(orders, i);
                OrderHistoryItems items = next(history, OrderHistoryItems.class);
                assertEquals(number, items.getIntent().getStringExtra("orderid"));
                return items;
            }
        }
        throw new AssertionError(number + " not listed");
    }

    @Test
    public void historyListsTheRangesOrdersAndTheirLines() throws Exception {
        // This order is left unreceived, so the list holds more than the order opened below.
        postOrder("C002", TODAY, "BEV003", "Mineral Water 24x500ml", "1", "8.90");
        String number = receivedOrder();
        History history = history();
        Calendar start = Calendar.getInstance();
        // The default range starts on the first day of the previous month and ends today: from the
        // 15th of a month, it starts on the 1st of the month before.
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(start.getTime()) + "  -  " + TODAY.replace('-', '/'),
                ((TextView) history.findViewById(R.id.fromtext)).getText().toString());
        OrderHistoryItems items = openOrder(history, number);
        ListView lines = items.findViewById(R.id.listView12);
        // Both placed lines are listed; the second shows ordered 10 and received 7.5, each to two
        // decimals.
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals("Brown Sugar 1kg", ((TextView) lines.getChildAt(1).findViewById(R.id.items)).getText().toString());
        assertEquals("10.00", ((TextView) lines.getChildAt(1).findViewById(R.id.orderqty)).getText().toString());
        assertEquals("7.50", ((TextView) lines.getChildAt(1).findViewById(R.id.editqty)).getText().toString());

        history.findViewById(R.id.fromCalender).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.from_date_picker)).updateDate(2020, 0, 1);
        ((TabHost) dialog.findViewById(R.id.tab_host)).setCurrentTab(1);
        ((DatePicker) dialog.findViewById(R.id.to_date_picker)).updateDate(2020, 11, 31);
        dialog.findViewById(R.id.Ok_button).performClick();
        // The chosen year holds no orders, so applying it shows the empty view and no rows.
        assertEquals("1/1/2020  -  31/12/2020", ((TextView) history.findViewById(R.id.fromtext)).getText().toString());
        history.findViewById(R.id.fab_custom_tick).performClick();
        waitFor(() -> history.findViewById(R.id.emptylist).isShown());
        assertEquals(0, ((ListView) history.findViewById(R.id.listView1)).getChildCount());
    }

    @Test
    public void printHandsTheOrderReportToAWebView() throws Exception {
        String number = receivedOrder();
        OrderHistoryItems items = openOrder(history(), number);
        waitFor(() -> ((ListView) items.findViewById(R.id.listView12)).getChildCount() == 2);
        // The print menu item builds the report HTML and loads it into the WebView held in the
        // private myWebView field, which is read here by reflection.
        shadowOf(items).clickMenuItem(R.id.history_home);
        java.lang.reflect.Field field = OrderHistoryItems.class.getDeclaredField("myWebView");
        field.setAccessible(true);
        WebView report = (WebView) field.get(items);
        String html = shadowOf(report).getLastLoadDataWithBaseURL().data;
        // Robolectric's print service takes the job but runs none.
        shadowOf(report).getWebViewClient().onPageFinished(report, null);
        assertTrue(html.contains("<td style='border-bottom: none;border-top: none;'>" + number + "</td>"));
        assertTrue(html.contains("Lim Brothers Grocery"));
        // Each line total is price times received quantity: 3.50 × 4 = 14.00 and 2.40 × 7.5 =
        // 18.00.
        assertTrue(html.contains(">Apple Juice 1L</td>") && html.contains(">3.50</td>") && html.contains(">4.00</td>") && html.contains(">14.00</td>"));
        assertTrue(html.contains(">Brown Sugar 1kg</td>") && html.contains(">2.40</td>") && html.contains(">7.50</td>") && html.contains(">18.00</td>"));
        // Nett 38.00 equals 3.50 × 4 + 2.40 × 10, using the ordered quantities; GST 2.66 is 7% of
        // 38.00, and gross 40.66 is nett plus GST.
        assertTrue(html.contains("<b>Nett</b></td><td align=\"right\"><b>38.00</b>"));
        assertTrue(html.contains("<b>GST</b></td><td align=\"right\"><b>2.66</b>"));
        assertTrue(html.contains("<b>Gross</b></td><td align=\"right\"><b>40.66</b>"));
    }

    /**
     * Robolectric can't make a PdfDocument (its native part is missing), so the page that onWrite
     * hands to drawPage is made over a bitmap here.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printAdapterDrawsTheOrdersRowsOnThePage() throws Exception {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // elements1 is static, so it is cleared first and then gets one entry per row, "1" and
        // "2", to match the row list.
        OrderHistoryItems.elements1.clear();
        for (String item : new String[]{"Apple Juice 1L", "Brown Sugar 1kg"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put(OrderHistoryItems.ITEMS2, item);
            row.put(OrderHistoryItems.QTYIES2, "4");
            row.put(OrderHistoryItems.REQQTY2, "3.5");
            rows.add(row);
            OrderHistoryItems.elements1.add(String.valueOf(rows.size()));
        }
        // 576 by 842 matches the PageInfo size built below.
        Bitmap bitmap = Bitmap.createBitmap(576, 842, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // An unchanged copy of the white page, kept to compare against after drawing.
        Bitmap blank = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Page's constructor isn't public; it wraps a Canvas, which here draws onto the bitmap.
        Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        Method drawPage = Mydocumentadapter.class.getDeclaredMethod("drawPage", PdfDocument.Page.class, int.class);
        drawPage.setAccessible(true);
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(576, 842, 1).create();
        // The third argument is null because drawPage is called directly rather than through
        // onWrite.
        Mydocumentadapter adapter = new Mydocumentadapter(RuntimeEnvironment.getApplication(), rows, null);
        // A pass for an earlier layout, then the one that is checked.
        drawPage.invoke(adapter, page.newInstance(new Canvas(Bitmap.createBitmap(576, 842, Bitmap.Config.ARGB_8888)), info), 1);
        drawPage.invoke(adapter, page.newInstance(new Canvas(bitmap), info), 1);
        // Passes only if drawing changed at least one pixel of the page.
        assertFalse(bitmap.sameAs(blank));
    }
}
