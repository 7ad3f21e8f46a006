package com.account.excelforte.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the given URL in the background and hands the response body to the listener on the main
 * thread. A failed request hands on an empty body, which the callers' JSON parsing rejects.
 */
public class RestService extends AsyncTask<String, Void, String> {
    private final CallBackListener listener;

    public RestService(CallBackListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return readBody(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("RestService", String.valueOf(e));
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onCallBackCompleted(result);
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toString("UTF-8");
    }
}
