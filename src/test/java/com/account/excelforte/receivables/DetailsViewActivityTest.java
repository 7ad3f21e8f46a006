/*
 * Opens the customer or supplier details screen for an id and waits for its invoice list. It then
 * checks the title, address lines and phone, and reads each invoice row back from the list's
 * laid-out children. The "visitor" extra chooses between the Receivables and Payables views.
 * Further cases feed the screen an empty answer, show missing contacts, and click phone, email and
 * address to check the permission request and intents each produces.
 */
package com.account.excelforte.receivables;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.account.excelforte.AppTest;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsViewActivityTest extends AppTest {

    /**
     * Logs in first so the session the screen relies on exists, then builds the screen straight
     * from an intent carrying item_id and visitor.
     */
    private static DetailsViewActivity open(String id, String visitor) {
        login("admin", "admin123");
        DetailsViewActivity activity = Robolectric.buildActivity(DetailsViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsViewActivity.class)
                        .putExtra("item_id", id).putExtra("visitor", visitor)).setup().get();
        // The list gets its adapter only after the server answer is parsed, so this marks the
        // screen as loaded.
        waitFor(() -> ((ListView) activity.findViewById(R.id.detail_view_list)).getAdapter() != null);
        return activity;
    }

    private static String text(DetailsViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each invoice row as "number date amount paid outstanding".
     */
    private static List<String> invoices(DetailsViewActivity activity) {
        ListView list = activity.findViewById(R.id.detail_view_list);
        // populateItems lays the rows out as children; requesting layout first lets a second read
        // in the same test see the list's current data.
        list.requestLayout();
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.txtinvoiceno, R.id.txtinvoicedate, R.id.txtinvoiceamount, R.id.txtpaidamount, R.id.txtoutstandingamount}) {
                row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
            // trim drops the space appended after the last column; a blank column inside the row
            // still leaves a double space.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    @Test
    public void customerDetailsAndInvoices() {
        DetailsViewActivity activity = open("C002", "Receivables");
        assertEquals("Customer Details", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Lim Brothers Grocery", text(activity, R.id.txtcustomername));
        assertEquals("C002", text(activity, R.id.customer_id));
        assertEquals("Block 5, Tampines Street 11,\n#01-22,Tampines Mart\nSingapore - 529454", text(activity, R.id.txtaddress));
        assertEquals("+65 6345 9876", text(activity, R.id.txtphone));
        // The credit-note row shows its negative amounts in parentheses; on the first row, 980.00
        // − 500.00 gives the 480.00 outstanding.
        String rows = "[INV-1002 03/08/2026 $980.00 $500.00 $480.00, INV-1006 18/11/2026 $760.25 $0.00 $760.25, "
                + "CN-2001 25/11/2026 ($80.25) $0.00 ($80.25)]";
        assertEquals(rows, invoices(activity).toString());
        // A second screen opened for a supplier must leave the first screen's rows as they were,
        // which would fail if the two shared list state.
        open("S001", "Payables");
        assertEquals(rows, invoices(activity).toString());
    }

    @Test
    public void supplierWithoutBuildingNameOrEmail() {
        DetailsViewActivity activity = open("S001", "Payables");
        assertEquals("Supplier Details", activity.getSupportActionBar().getTitle().toString());
        // Empty address parts still keep their separators, which gives the trailing ", " before
        // each line break.
        assertEquals("Block 21, Jurong Port Road, \n#02-07, \nSingapore - 619114", text(activity, R.id.txtaddress));
        assertEquals("[PINV-501 30/07/2026 $4,200.00 $4,200.00 $0.00, PINV-502 15/09/2026 $3,150.40 $1,000.00 $2,150.40]",
                invoices(activity).toString());
    }

    @Test
    public void anInvoiceWithoutDateIsListedAndAnUnreadableAnswerEndsTheLoading() {
        DetailsViewActivity activity = open("S002", "Payables");
        // The row with no date keeps an empty column, hence the two spaces after its number.
        assertEquals("[PINV-503 20/10/2026 $1,875.00 $0.00 $1,875.00, PINV-504  $260.00 $260.00 $0.00]", invoices(activity).toString());

        DetailsViewActivity failed = Robolectric.buildActivity(DetailsViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsViewActivity.class)
                        .putExtra("item_id", "S002").putExtra("visitor", "Payables")).setup().get();
        // An empty answer can't be parsed; the screen must still dismiss its progress dialog and
        // report that no data was found.
        failed.onCallBackCompleted("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingContactsShowNotAvailableAndAreNotClickable() {
        DetailsViewActivity activity = open("C003", "Receivables");
        for (int id : new int[]{R.id.txtaddress, R.id.txtphone, R.id.txtEmail}) {
            assertEquals("Not Available", text(activity, id));
            assertFalse(activity.findViewById(id).isClickable());
        }
    }

    @Test
    public void phoneEmailAndAddressStartTheirApps() {
        DetailsViewActivity activity = open("C001", "Receivables");
        activity.findViewById(R.id.txtphone).performClick();
        // Tapping the phone first asks for CALL_PHONE with request code 1; the call itself is
        // placed only from the permission result.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears the intents started so far, so the next read returns the call intent.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+65 6221 1234", call.getData().toString());

        // A resolver is registered for the mail intent, so the click finds an app and wraps the
        // intent in a chooser.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:orders@harbourcafe.test"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, app("mail"));
        activity.findViewById(R.id.txtEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:orders@harbourcafe.test", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        activity.findViewById(R.id.txtaddress).performClick();
        // With no maps app registered, tapping the address starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("Block 12, Marina Road, #03-15, Singapore - 018989")))
                .setPackage("com.google.android.apps.maps");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(map, app("com.google.android.apps.maps"));
        activity.findViewById(R.id.txtaddress).performClick();
        // Once the maps package resolves, the address goes in as the geo query, and its
        // scheme-specific part is compared after decoding.
        assertEquals("0,0?q=Block 12, Marina Road, #03-15, Singapore - 018989", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    /**
     * Builds a minimal ResolveInfo that names a package and an activity, which is enough for the
     * package manager shadow to report a handler.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
