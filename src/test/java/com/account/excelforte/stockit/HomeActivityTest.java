/*
 * Checks navigation out of the home screen and the SalesOrder drawer, what a user tied to one
 * customer sees, and the idle-session timeout set off by a touch. Each test first logs in through
 * AppTest's login or salesOrder helper, then follows each click to the activity it expects. The
 * timeout test writes the static LoginActivity.SESSION_TIME directly to imitate idle time.
 */
package com.account.excelforte.stockit;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.account.excelforte.AppTest;
import com.account.excelforte.receivables.ReceivablesActivity;
import com.account.excelforte.sales.SalesActivity;
import com.account.excelforte.salesorder.SalesOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

    @Test
    public void homeOpensEachScreenAndLogsOut() {
        HomeActivity home = login("admin", "admin123");
        home.findViewById(R.id.home_receivables).performClick();
        // Receivables and payables open the same ReceivablesActivity and differ only in the
        // gotoActivity extra. getNextStartedActivity consumes the intent, so each click's intent
        // is read once.
        assertEquals("Receivables", shadowOf(home).getNextStartedActivity().getStringExtra("gotoActivity"));
        home.findViewById(R.id.home_payables).performClick();
        Intent payables = shadowOf(home).getNextStartedActivity();
        assertEquals(ReceivablesActivity.class.getName(), payables.getComponent().getClassName());
        assertEquals("Payables", payables.getStringExtra("gotoActivity"));
        home.findViewById(R.id.home_sales).performClick();
        next(home, SalesActivity.class);
        home.findViewById(R.id.home_salesorder).performClick();
        next(home, SalesOrder.class);
        home.findViewById(R.id.home_logout).performClick();
        next(home, LoginActivity.class);
    }

    @Test
    public void salesOrderDrawerAndBackLeadToTheSameScreens() {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        NavigationView drawer = salesOrder.findViewById(R.id.sales_nav_view);
        // The drawer handler is called directly rather than by opening the drawer and tapping an
        // item.
        salesOrder.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_payable));
        assertEquals("Payables", next(salesOrder, ReceivablesActivity.class).getIntent().getStringExtra("gotoActivity"));
        salesOrder.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_sales));
        next(salesOrder, SalesActivity.class);
        salesOrder.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_home));
        next(salesOrder, HomeActivity.class);
        // Back from SalesOrder leads to HomeActivity, the same as the drawer's home item.
        salesOrder.onBackPressed();
        next(salesOrder, HomeActivity.class);
        salesOrder.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        next(salesOrder, LoginActivity.class);
    }

    @Test
    public void userOfOneCustomerSeesOnlySalesOrders() {
        HomeActivity home = login("lim", "lim123");
        // The user lim, whose login stores customer C002 (see LoginActivityTest), gets no
        // receivables or sales tiles.
        assertEquals(View.GONE, home.findViewById(R.id.home_receivables).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_sales).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_salesorder).getVisibility());
        home.findViewById(R.id.home_salesorder).performClick();
        SalesOrder salesOrder = next(home, SalesOrder.class);
        NavigationView drawer = salesOrder.findViewById(R.id.sales_nav_view);
        // The drawer hides the receivable item for this user but keeps home.
        assertFalse(drawer.getMenu().findItem(R.id.nav_receivable).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_home).isVisible());
    }

    @Test
    public void aTouchAfterTenIdleMinutesEndsTheSession() {
        HomeActivity home = login("admin", "admin123");
        // Five minutes idle (300000 ms): the touch must renew the session time to about now and
        // show no dialog.
        LoginActivity.SESSION_TIME = System.currentTimeMillis() - 5 * 60 * 1000;
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(System.currentTimeMillis() - LoginActivity.SESSION_TIME < 60000);
        // This holds only if no dialog has been shown since the test began.
        assertNull(ShadowDialog.getLatestDialog());

        // Ten minutes and one second idle (601000 ms): the touch must show the alert and leave
        // SESSION_TIME at the expired value rather than renew it.
        LoginActivity.SESSION_TIME = System.currentTimeMillis() - 10 * 60 * 1000 - 1000;
        long expired = LoginActivity.SESSION_TIME;
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(expired, LoginActivity.SESSION_TIME);
        // Confirming the alert goes back to the login screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(home, LoginActivity.class);
    }
}
