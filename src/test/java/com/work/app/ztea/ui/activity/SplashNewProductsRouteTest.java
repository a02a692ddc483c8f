/*
 * Covers the splash route taken when the server's action window contains the current time and a
 * user is already logged in. setUp moves the window around now, clears the "first2App" flag in the
 * "user_rights" preferences and logs in user "1". leaveSplash then waits for the app to record the
 * action time, skips the ad and returns the intent the splash starts. The jump_type of
 * new_products record "501" decides between the draw page and the lottery page.
 */
package com.work.app.ztea.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.goods.NewProductsActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsDrawActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The splash during the action time with a saved login: on to the new-product draw. */
@RunWith(RobolectricTestRunner.class)
public class SplashNewProductsRouteTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 3600000 ms is one hour, so the window runs from an hour before now to an hour after and
        // always contains the test's run time; the pattern gives the text form the window fields
        // are stored in.
        s.state.getAsJsonObject("action_time").addProperty("activity_start", f.format(new Date(System.currentTimeMillis() - 3600000)));
        s.state.getAsJsonObject("action_time").addProperty("activity_end", f.format(new Date(System.currentTimeMillis() + 3600000)));
        // commit writes synchronously, so the flag is in place before the splash is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_rights", Context.MODE_PRIVATE)
                .edit().putBoolean("first2App", false).commit();
        TestServer.login("1");
    }

    /** Launches the splash, waits for the action time and the ad, skips it and returns where it went. */
    private Intent leaveSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The route is chosen only after the app has saved the action_time flag as true, so the
        // test waits for it before skipping.
        TestServer.idleUntil(() -> UserService.getBoolean("action_time", false));
        idleMainLooper(2, TimeUnit.SECONDS);
        View time = splash.findViewById(R.id.tv_time);
        TestServer.idleUntil(() -> time.getVisibility() == View.VISIBLE);
        // Tapping the countdown label skips the rest of the ad.
        time.performClick();
        TestServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void actionTimeOpensTheDrawPage() {
        Intent next = leaveSplash();
        assertEquals(NewProductsDrawActivity.class.getName(), next.getComponent().getClassName());
        // "501" is the id of the new_products record the route leads to.
        assertEquals("501", next.getStringExtra("id"));
        // the action page's 火爆 picture is kept apart from the end time
        assertEquals(s.state.getAsJsonObject("action_time").get("image").getAsString(), UserService.getActionHuoBaoImageStr());
    }

    @Test
    public void actionTimeOpensTheLotteryWhenTheDrawSaysSo() {
        // Setting jump_type to 2 on record "501" switches the target to NewProductsActivity;
        // without it the draw page opens.
        s.find("new_products", "id", "501").addProperty("jump_type", 2);
        Intent next = leaveSplash();
        assertEquals(NewProductsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));
    }
}
