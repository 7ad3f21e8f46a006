package com.account.excelforte.webservice;

/**
 * Receives the body of a RestService request on the main thread.
 */
public interface CallBackListener {
    void onCallBackCompleted(String response);
}
