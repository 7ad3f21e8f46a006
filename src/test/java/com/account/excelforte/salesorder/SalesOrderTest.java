/*
 * Tests the SalesOrder screen's customer spinner: its prompt entry, the three buttons refusing to
 * move on until a customer is chosen, and the choice saved to the MyPrefs shared preferences. It
 * also covers how the list differs for a user tied to one customer or to none. One test stops the
 * REST server to check the error toast and then restarts it. Another plants a version-2 database
 * file before building DatabaseHelper.
 */
package com.account.excelforte.salesorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;

import com.account.excelforte.AppTest;
import com.account.excelforte.stockit.HomeActivity;
import com.account.excelforte.stockit.R;
import com.account.excelforte.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.RestStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest extends AppTest {

    @Test
    public void customersFollowThePromptAndTheChoiceIsKept() {
        SalesOrder salesOrder = salesOrder("admin", "admin123");
        Spinner customers = salesOrder.findViewById(R.id.spinner_customers);
        // There are four entries: the prompt at position 0 and three customers after it.
        assertEquals(4, customers.getAdapter().getCount());
        assertEquals("Select the customer", ((TextView) customers.getSelectedView()).getText().toString());
        assertEquals("Harbour Cafe", customers.getAdapter().getItem(1));
        for (int button : new int[]{R.id.order, R.id.history, R.id.receive}) {
            // Reset before each click, so the toast checked is that button's own.
            ShadowToast.reset();
            salesOrder.findViewById(button).performClick();
            assertEquals("Please select the customer...", ShadowToast.getTextOfLatestToast());
            // No activity is started while the prompt is selected.
            assertNull(shadowOf(salesOrder).getNextStartedActivity());
        }
        customers.setSelection(2);
        waitFor(() -> true);
        SharedPreferences prefs = salesOrder.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Position 2 is stored as customer C002, together with its name.
        assertEquals("C002", prefs.getString("selectedCUSTOMER_ID", ""));
        assertEquals("Lim Brothers Grocery", prefs.getString("selectedCustomerName", ""));
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        HomeActivity home = login("admin", "admin123");
        home.findViewById(R.id.home_salesorder).performClick();
        // The server is stopped after the click but before the SalesOrder screen is taken, so that
        // screen's requests find no server.
        RestStubServer.stop();
        try {
            next(home, SalesOrder.class);
            waitFor(() -> "No resources found!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps the server up for later tests even when this one fails.
            // Because stop cleared the running server, start builds a new instance whose in-memory
            // orders are empty.
            RestStubServer.start(RestStubServer.PORT);
        }
    }

    @Test
    public void aNewerDatabaseVersionInstallsTheShippedFile() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getApplicationInfo().dataDir + "/databases/hotel2v.db");
        // The databases folder may not exist yet in a fresh app data dir, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Sets SQLite's user_version of the planted file to 2.
        old.setVersion(2);
        old.close();
        // The test expects delete_dummy to answer "2" for this file.
        assertEquals("2", new DatabaseHelper(context).delete_dummy());
    }

    @Test
    public void aUserOfOneCustomerGetsItChosenAndLocked() {
        SalesOrder salesOrder = salesOrder("lim", "lim123");
        Spinner customers = salesOrder.findViewById(R.id.spinner_customers);
        // For this user, the one customer sits at position 1, not at 2 as in the admin's list, and
        // it is selected without any setSelection call.
        waitFor(() -> customers.getSelectedItemPosition() == 1);
        assertEquals("Lim Brothers Grocery", customers.getSelectedItem());
        // The spinner is disabled, so the choice cannot be changed.
        assertFalse(customers.isEnabled());
        assertEquals("C002", salesOrder.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("selectedCUSTOMER_ID", ""));
    }

    @Test
    public void aUserWithoutCustomerIsToldSo() {
        HomeActivity home = login("guest", "guest123");
        home.findViewById(R.id.home_salesorder).performClick();
        SalesOrder salesOrder = next(home, SalesOrder.class);
        waitFor(() -> "Customer Detail Missing!".equals(ShadowToast.getTextOfLatestToast()));
        // No adapter is set on the spinner when the user has no customer.
        assertNull(((Spinner) salesOrder.findViewById(R.id.spinner_customers)).getAdapter());
    }
}
