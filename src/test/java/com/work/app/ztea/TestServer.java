/*
 * Holds one StubServer for the whole JVM. reset starts it on the first call, publishes its address
 * in the ztea.api and ztea.aiguide system properties, and restores its data on every call. login
 * signs a seed user in on both the server and the app. idleUntil lets tests wait for replies by
 * pumping the main looper.
 */
package com.work.app.ztea;

import android.os.Looper;

import com.dream.library.utils.AbGsonUtil;
import com.google.gson.JsonObject;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.utils.UserService;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for tests: started once on 127.0.0.1, reset to its seed by each test. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    /** Call before the app's Api class loads (a test's @Before): Api reads ztea.api once. */
    public static synchronized StubServer reset() {
        try {
            if (server == null) {
                // Port 0 lets the system pick a free port, so the real address is known only
                // through baseUrl.
                server = StubServer.start(0);
                System.setProperty("ztea.api", server.baseUrl());
                // ztea.aiguide is the same base address with every "/api" segment removed.
                System.setProperty("ztea.aiguide", server.baseUrl().replace("/api", ""));
            }
            server.reset();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the seed user with this id in, on the server and in the app, as a login reply would. */
    public static LoginEntity.Login login(String userId) {
        // server stays null until reset has run, so calling login first throws
        // NullPointerException; the id must also match a row in the users table.
        JsonObject user = server.find("users", "id", userId);
        server.login(user);
        LoginEntity.Login login = AbGsonUtil.json2Bean(user.toString(), LoginEntity.Login.class);
        UserService.saveUserInfo(login);
        return login;
    }

    /** Runs the main looper until done is true (replies arrive there), for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // The condition is checked before each idle, so a condition that is already true
            // returns at once; the timeout is checked only after a false result.
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // The AssertionError from a timeout is an Error, not an Exception, so it passes
            // through as it is. Checked exceptions from done.call or from sleep are wrapped in
            // IllegalStateException.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }
}
