/*
 * Checks the sales screen's three tabs: by month, by quarter and over a custom range, each a list
 * of period rows with a total below. Helpers log in, open the screen, read a list once its adapter
 * exists, and pick a range through the two-tab date dialog. Other cases give the screen an empty
 * answer, through a company id with no sales, or an unreadable one. Both must leave a no-data
 * message and the loading dialog closed.
 */
package com.account.excelforte.sales;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.stockit.HomeActivity;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest extends AppTest {

    private static SalesActivity open() {
        HomeActivity home = login("admin", "admin123");
        home.findViewById(R.id.home_sales).performClick();
        return next(home, SalesActivity.class);
    }

    /**
     * Each row as "period [range] revenue", once the list is filled.
     */
    private static List<String> rows(SalesActivity activity, int list) {
        // Each list belongs to whichever fragment the selected tab shows, so the view may not
        // exist yet and is checked before its adapter.
        waitFor(() -> activity.findViewById(list) != null && ((ListView) activity.findViewById(list)).getAdapter() != null);
        ListView view = activity.findViewById(list);
        shadowOf(view).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView limit = view.getChildAt(i).findViewById(R.id.sales_period_limit);
            // The range appears only on quarter rows; the replace folds any double space left by
            // empty text into one.
            rows.add((((TextView) view.getChildAt(i).findViewById(R.id.sales_period)).getText() + " "
                    + (limit.isShown() ? limit.getText() + " " : "")
                    + ((TextView) view.getChildAt(i).findViewById(R.id.sales_revenue)).getText()).replace("  ", " "));
        }
        return rows;
    }

    private static String text(SalesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void salesByMonthAndByQuarter() {
        SalesActivity activity = open();
        assertEquals("[Jul 2026 $1,250.50, Aug 2026 $2,500.75, Sep 2026 $430.00, Oct 2026 $2,100.00, Nov 2026 $680.00]",
                rows(activity, R.id.sales_list_view).toString());
        // The total is the sum of the month rows: 1,250.50 + 2,500.75 + 430.00 + 2,100.00 + 680.00
        // = 6,961.25.
        assertEquals("$6,961.25", text(activity, R.id.total_amt_sales));
        ((TabLayout) activity.findViewById(R.id.sales_tabs)).getTabAt(1).select();
        // Quarter rows regroup the same months, 1,250.50 + 2,500.75 + 430.00 = 4,181.25 and
        // 2,100.00 + 680.00 = 2,780.00, so the total stays the same.
        assertEquals("[Q3 2026 (01/07/2026 - 30/09/2026) $4,181.25, Q4 2026 (01/10/2026 - 31/12/2026) $2,780.00]",
                rows(activity, R.id.sales_list_view).toString());
        assertEquals("$6,961.25", text(activity, R.id.total_amt_sales));
    }

    @Test
    public void anEmptyAnswerShowsNoData() {
        // The screen reads its company id from MyPrefs, so NONE makes the server answer with no
        // rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("companyId", "NONE").commit();
        // Marks a session as just started, as a login would, so the screen can be built directly.
        LoginActivity.SESSION_TIME = System.currentTimeMillis();
        SalesActivity activity = Robolectric.buildActivity(SalesActivity.class).setup().get();
        assertEquals("[]", rows(activity, R.id.sales_list_view).toString());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadableAnswerEndsTheLoading() {
        SalesActivity activity = open();
        MonthFragment month = (MonthFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sales_container);
        // Passing an empty string to the month fragment goes straight to the parse failure without
        // asking the server.
        month.onCallBackCompleted("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    private static void chooseRange(SalesActivity activity, int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        activity.findViewById(R.id.fromCalender).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.from_date_picker)).updateDate(fromYear, fromMonth - 1, fromDay);
        ((TabHost) dialog.findViewById(R.id.tab_host)).setCurrentTab(1);
        ((DatePicker) dialog.findViewById(R.id.to_date_picker)).updateDate(toYear, toMonth - 1, toDay);
        // Months are given 1-based and converted to DatePicker's 0-based months; the second tab
        // holds the end date, and OK writes the range into the screen's text.
        dialog.findViewById(R.id.Ok_button).performClick();
    }

    @Test
    public void customRangesGiveTheirOwnTotals() {
        SalesActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.sales_tabs)).getTabAt(2).select();
        waitFor(() -> activity.findViewById(R.id.fab_custom_tick) != null);
        activity.findViewById(R.id.fab_custom_tick).performClick();
        // Confirming before any range is chosen only shows a prompt.
        assertEquals("Please select the date", ShadowToast.getTextOfLatestToast());

        chooseRange(activity, 2026, 8, 1, 2026, 10, 31);
        assertEquals("8/1/2026  -  10/31/2026", text(activity, R.id.fromtext));
        activity.findViewById(R.id.fab_custom_tick).performClick();
        assertEquals("[Aug 2026 $2,500.75, Sep 2026 $430.00, Oct 2026 $2,100.00]", rows(activity, R.id.sales_custom_list_view).toString());
        // The three months inside the range give 2,500.75 + 430.00 + 2,100.00 = 5,030.75.
        assertEquals("$5,030.75", text(activity, R.id.sales_custom_totalsales));

        chooseRange(activity, 2026, 11, 20, 2026, 11, 30);
        activity.findViewById(R.id.fab_custom_tick).performClick();
        // The total shows the previous range until the new answer arrives, so the wait is on the
        // new value, a negative total in parentheses.
        waitFor(() -> text(activity, R.id.sales_custom_totalsales).equals("($80.25)"));
        assertEquals("[Nov 2026 ($80.25)]", rows(activity, R.id.sales_custom_list_view).toString());
    }
}
