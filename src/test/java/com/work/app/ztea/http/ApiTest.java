/*
 * Tests the retry rule of Api's shared HTTP client. It reads the private static client field by
 * reflection, takes the retry handler of the Apache client underneath it, and asks that handler
 * about two failures on one POST context.
 */
package com.work.app.ztea.http;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpCoreContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /** A call whose reply times out after it was sent is not sent again; one cut off before sending is. */
    @Test
    public void onlyUnsentCallsAreRetried() throws Exception {
        Field field = Api.class.getDeclaredField("client");
        field.setAccessible(true);
        // field.get(null) works because client is static; the casts expect AsyncHttpClient to wrap
        // a DefaultHttpClient.
        HttpRequestRetryHandler retry = ((DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient()).getHttpRequestRetryHandler();
        BasicHttpContext context = new BasicHttpContext();
        context.setAttribute(HttpCoreContext.HTTP_REQUEST, new HttpPost(Api.BASE_URL + "/payWay"));
        // Marked as sent, a read timeout must not be retried because the server may already have
        // acted on the POST; the same context marked unsent must allow a retry on the first
        // attempt.
        context.setAttribute(HttpCoreContext.HTTP_REQ_SENT, true);
        assertFalse(retry.retryRequest(new SocketTimeoutException("Read timed out"), 1, context));
        context.setAttribute(HttpCoreContext.HTTP_REQ_SENT, false);
        assertTrue(retry.retryRequest(new InterruptedIOException("Connection has been shut down"), 1, context));
    }
}
