/*
 * Sends the typed company ID, user ID and password as query parameters of a GET to the
 * authenticate service through RestService, and handles the answer in onCallBackCompleted. On
 * Success it saves the credentials and the server's customer and module values to preferences for
 * later screens, starts the session clock and replaces itself with HomeActivity. Any other answer,
 * including an unreadable one, leaves the user here with an error toast.
 */
package com.account.excelforte.stockit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.account.excelforte.constants.ApplicationConstants;
import com.account.excelforte.webservice.CallBackListener;
import com.account.excelforte.webservice.RestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: checks company ID, user ID and password with the authenticate service and opens
 * HomeActivity.
 */
public class LoginActivity extends AppCompatActivity implements CallBackListener {

    /**
     * Time of the user's last activity in milliseconds. Every screen reads it and renews it; more
     * than ApplicationConstants.SESSION_TIMEOUT after it, the session has expired.
     */
    public static long SESSION_TIME;
    private EditText companyIdText;
    private EditText userIdText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        companyIdText = (EditText) findViewById(R.id.login_company_id);
        userIdText = (EditText) findViewById(R.id.login_user_id);
        passwordText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each field is read at tap time and URL-encoded, so characters such as & or =
                    // in a field cannot split the query.
                    new RestService(LoginActivity.this, LoginActivity.this).execute(
                            getResources().getString(R.string.authenticate)
                                    + "?userID=" + URLEncoder.encode(userIdText.getText().toString(), "UTF-8")
                                    + "&password=" + URLEncoder.encode(passwordText.getText().toString(), "UTF-8")
                                    + "&companyID=" + URLEncoder.encode(companyIdText.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The answer is {"CheckAuthenticateUserResult": [status, customer, inventory module]}.
     */
    @Override
    public void onCallBackCompleted(String response) {
        try {
            JSONArray result = new JSONObject(response).getJSONArray(ApplicationConstants.CheckAuthenticateUserResult);
            // Only an exact, case-sensitive "Success" logs in; any other first element falls
            // through to the toast.
            if ("Success".equals(result.getString(0))) {
                String companyId = companyIdText.getText().toString();
                SharedPreferences.Editor editor = getSharedPreferences(ApplicationConstants.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                // HomeActivity, ReceivablesActivity and SalesActivity read the company ID from
                // this key.
                editor.putString(ApplicationConstants.companyId, companyId);
                editor.putString(ApplicationConstants.userId, userIdText.getText().toString());
                editor.putString("sales_password", passwordText.getText().toString());
                // optString gives an empty string when an element is missing, so a shorter array
                // still logs in; HomeActivity compares these two values to decide which entries to
                // show.
                editor.putString(ApplicationConstants.CheckAuthenticateUserResult, result.optString(1));
                editor.putString(ApplicationConstants.CheckInventoryModuleStatus, result.optString(2));
                editor.putString("Sales_companyName", companyId);
                // commit writes synchronously, so the values are stored before HomeActivity reads
                // them in its onCreate.
                editor.commit();
                // Setting the clock before starting Home keeps Home's first session check from
                // reporting an expired session.
                SESSION_TIME = new Date().getTime();
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Invalid company ID, user ID or password", Toast.LENGTH_LONG).show();
    }
}
