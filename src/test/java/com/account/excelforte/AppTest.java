/*
 * Base class for the Robolectric tests: it starts the stub REST server once per test class, then
 * offers helpers that drive the real screens from login onward. waitFor pumps the main looper
 * until a condition holds, and next turns the last started intent into a live activity. The login
 * and Sales Order helpers chain these two so each test starts on a ready screen. postOrder skips
 * the screens and posts straight to the server through SQMSServiceClient.
 */
package com.account.excelforte;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.account.excelforte.salesorder.SQMSServiceClient;
import com.account.excelforte.salesorder.SalesOrder;
import com.account.excelforte.stockit.HomeActivity;
import com.account.excelforte.stockit.LoginActivity;
import com.account.excelforte.stockit.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.RestStubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the REST stand-in, the user's way in, and waiting for background work.
 */
public abstract class AppTest {

    /**
     * Runs before any test in each subclass, so every screen that calls the server finds it
     * listening.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RestStubServer.start(RestStubServer.PORT);
    }

    /**
     * Runs the main looper until condition holds, while background requests finish.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline; once it passes, the loop fails the test instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes before the check, so even a condition that is already true, as in
            // waitFor(() -> true), drains pending main-thread work once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep lets background request threads progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity that from started last, as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The click that starts the activity may post its intent from a later callback, so the
        // intent is waited for rather than read at once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup() takes the new activity through create, start and resume with the same intent, so
        // the extras the caller put on it reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The company id is fixed at DEMO01, the company the other helpers post and query under; the
     * caller follows the click, for example through next.
     */
    public static LoginActivity typeLogin(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_company_id)).setText("DEMO01");
        ((EditText) login.findViewById(R.id.login_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    public static HomeActivity login(String userId, String password) {
        return next(typeLogin(userId, password), HomeActivity.class);
    }

    /**
     * Logs in and opens Sales Order, with its customers loaded.
     */
    public static SalesOrder salesOrder(String userId, String password) {
        HomeActivity home = login(userId, password);
        home.findViewById(R.id.home_salesorder).performClick();
        SalesOrder salesOrder = next(home, SalesOrder.class);
        // The customer spinner gets its adapter only when the customer list has come back from the
        // server, so this marks Sales Order as ready.
        waitFor(() -> ((Spinner) salesOrder.findViewById(R.id.spinner_customers)).getAdapter() != null);
        return salesOrder;
    }

    /**
     * Places an order on the server as the preview screen does; gives its number.
     */
    public static String postOrder(String customerId, String date, String... codeDescriptionQuantityPrice) throws Exception {
        // Arguments come in groups of four per line, so eight arguments give two lines; a count
        // that isn't a multiple of four indexes past the end and throws.
        JSONArray lines = new JSONArray();
        for (int i = 0; i < codeDescriptionQuantityPrice.length; i += 4) {
            lines.put(new JSONObject().put("InventoryCode", codeDescriptionQuantityPrice[i])
                    .put("Description", codeDescriptionQuantityPrice[i + 1])
                    .put("Quantity", codeDescriptionQuantityPrice[i + 2])
                    .put("UnitPrice", codeDescriptionQuantityPrice[i + 3]));
        }
        JSONObject order = new JSONObject().put("strCompanyID", "DEMO01")
                .put("objARSalesOrderHeader", new JSONObject().put("InvoiceDate", date).put("CustomerID", customerId).put("CreatedUserID", "admin"))
                .put("objARSalesOrderDetails", lines);
        String response = new SQMSServiceClient().performPostCall(RuntimeEnvironment.getApplication().getString(R.string.addToARSalesOrderDetails), order);
        // The order number is read as element 1 of the result array.
        return new JSONObject(response).getJSONArray("AddToARSalesOrderDetailsResult").getString(1);
    }
}
