/*
 * Stand-in for the Alipay SDK's AuthTask (not served): no Alipay account is signed in, so authV2 answers with an
 * empty "result" (the caller then sends nothing), unless a test has called setResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static String result = "";

    /** For tests only: the "result" string authV2 answers, e.g. "result_code=200&auth_code=abc"; null refuses again. */
    public static synchronized void setResult(String r) {
        result = r == null ? "" : r;
    }

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // Unlike the Alipay SDK, this map lacks resultStatus, holding only result and sometimes
        // memo.
        Map<String, String> map = new HashMap<>();
        synchronized (AuthTask.class) {
            map.put("result", result);
        }
        if (map.get("result").isEmpty()) {
            map.put("memo", "not signed in");
        }
        return map;
    }
}
