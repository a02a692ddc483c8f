/*
 * Billing stand-in for the Alipay pay SDK's PayTask (not served): nothing is charged, and payV2 answers unpaid
 * (resultStatus "6001", cancelled by the user) unless a test has called setResultStatus("9000") (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests only: the resultStatus payV2 answers, "9000" for paid; null answers unpaid again. */
    public static synchronized void setResultStatus(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Only resultStatus is set; the Alipay SDK's map also carries result and memo.
        Map<String, String> map = new HashMap<>();
        synchronized (PayTask.class) {
            map.put("resultStatus", resultStatus);
        }
        return map;
    }
}
