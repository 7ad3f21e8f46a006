/*
 * Tests the login screen: the hints on the form's fields, and a successful login that stores the
 * company, user, password and authentication result in the MyPrefs preferences and opens
 * HomeActivity. It also checks that a wrong password shows a toast and starts nothing.
 */
package com.account.excelforte.stockit;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.account.excelforte.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void startsAtTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Company ID", ((EditText) activity.findViewById(R.id.login_company_id)).getHint().toString());
        assertEquals("Password", ((EditText) activity.findViewById(R.id.login_password)).getHint().toString());
    }

    @Test
    public void logInKeepsWhatTheScreensReadAndOpensHome() {
        // Zeroed first, so the final check proves this login set the session time rather than some
        // earlier test.
        LoginActivity.SESSION_TIME = 0;
        LoginActivity login = typeLogin("lim", "lim123");
        next(login, HomeActivity.class);
        SharedPreferences prefs = login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("DEMO01", prefs.getString("companyId", ""));
        assertEquals("DEMO01", prefs.getString("Sales_companyName", ""));
        assertEquals("lim", prefs.getString("userid", ""));
        assertEquals("lim123", prefs.getString("sales_password", ""));
        // These two keys hold the customer and module parts of the authentication result for lim.
        assertEquals("C002", prefs.getString("CheckAuthenticateUserResult", ""));
        assertEquals("StockIt", prefs.getString("CheckInventoryModuleStatus", ""));
        // Within a minute of now, so this login has just set it.
        assertTrue(System.currentTimeMillis() - LoginActivity.SESSION_TIME < 60000);
    }

    @Test
    public void wrongPasswordStaysWithAMessage() {
        LoginActivity login = typeLogin("admin", "wrong");
        // Waits until any toast has appeared, then checks its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid company ID, user ID or password", ShadowToast.getTextOfLatestToast());
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
