/*
 * Extends the app's APP class with Robolectric's test lifecycle hooks and uses only afterTest.
 * afterTest reads Api's static AsyncHttpClient through reflection and waits up to ten seconds for
 * its thread pool to go idle. It runs the main looper between waits, so replies are delivered
 * while the finishing test's activities are still current.
 */
package com.work.app.ztea;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.work.app.ztea.http.Api;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as tests run it: Robolectric takes Test + the manifest's application class from the test classes. At each
 * test's end it lets the replies to the requests that test left running arrive on its own screens, so that none
 * reaches the next test.
 */
public class TestAPP extends APP implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (System.getProperty("ztea.api") == null) {
            return; // the stand-in has not started, so nothing was requested (and Api must not load before it)
        }
        try {
            // client is a static field, so get(null) reads it without an Api instance;
            // setAccessible is needed because the field is not reachable from here.
            Field client = Api.class.getDeclaredField("client");
            client.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
            // a reply may start another request: wait until none is left running
            long end = System.currentTimeMillis() + 10000;
            do {
                // Both loops share one deadline, so the whole drain never takes more than about
                // ten seconds. Once the deadline passes, the method returns without failing even
                // if requests are still running.
                while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
