package com.account.excelforte.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.stockit.LoginActivity;

import java.math.BigDecimal;
import java.util.Date;

public class Utility {

    /**
     * Quantity times unit price in exact decimals, as text without trailing zeros: "2.5" at "40"
     * gives "100", "3" at "8.90" gives "26.7".
     */
    public static String lineTotal(String quantity, String price) {
        return new BigDecimal(quantity).multiply(new BigDecimal(price)).stripTrailingZeros().toPlainString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * True when the permission named by what ("Call" for phone calls) is granted. Otherwise asks
     * for it, and the answer comes to the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String what) {
        String permission = "Call".equals(what) ? Manifest.permission.CALL_PHONE : what;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Tells the user that the session has expired; OK starts intent, the login screen.
     */
    public static void showSessinoAlertDialog(final Activity activity, final Intent intent) {
        new AlertDialog.Builder(activity)
                .setTitle("Session expired")
                .setMessage("Your session has expired. Please log in again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The session rule of every screen: past SESSION_TIMEOUT since the last touch the session
     * alert shows, otherwise the touch renews the session.
     */
    public static void checkSession(Activity activity) {
        long now = new Date().getTime();
        if (now - LoginActivity.SESSION_TIME > ApplicationConstants.SESSION_TIMEOUT) {
            showSessinoAlertDialog(activity, new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            LoginActivity.SESSION_TIME = now;
        }
    }
}
