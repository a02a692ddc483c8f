package com.work.app.ztea.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * The server's calls. Each posts its arguments as form fields named after them to BASE_URL/method name.
 * The base address is the system property ztea.api (the stand-in server in runs and tests).
 */
public final class Api {

    public static final String BASE_URL = System.getProperty("ztea.api", "https://shop.example/api");

    /** 1 when the splash opened the draw page, so that Back goes to MainActivity. */
    public static int openType = 0;
    /** 1 when the draw page opened NewProductsActivity, 0 when the splash did. */
    public static int openType1 = 0;

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private Api() {
    }

    /** Posts name/value pairs to method. */
    private static void post(String method, TextHttpResponseHandler handler, Object... namesAndValues) {
        RequestParams params = new MyRequestParams();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            params.put((String) namesAndValues[i], value == null ? "" : String.valueOf(value));
        }
        post(method, params, handler);
    }

    private static void post(String method, RequestParams params, TextHttpResponseHandler handler) {
        client.post(BASE_URL + "/" + method, params, handler);
    }
}
