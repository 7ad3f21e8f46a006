/*
 * Sends one JSON object as a UTF-8 POST body and reads the reply with RestService's reader,
 * blocking until it is done. The body is written and its stream closed before the response is
 * read.
 */
package com.account.excelforte.salesorder;

import android.util.Log;

import com.account.excelforte.webservice.RestService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON to the sales order services. Called from background threads only.
 */
public class SQMSServiceClient {

    /**
     * Returns the response body, or an empty string when the request fails.
     */
    public String performPostCall(String requestURL, JSONObject postDataParams) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postDataParams.toString().getBytes("UTF-8"));
            }
            // getInputStream throws for an error status such as 404 or 500, so those cases end in
            // the catch and return an empty string, the same as a network failure.
            try (InputStream in = connection.getInputStream()) {
                return RestService.readBody(in);
            } finally {
                // Runs whether reading succeeds or throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("SQMSServiceClient", String.valueOf(e));
            return "";
        }
    }
}
