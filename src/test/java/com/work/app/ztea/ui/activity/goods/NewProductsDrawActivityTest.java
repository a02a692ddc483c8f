/*
 * Robolectric tests of the new-products draw screen against a stub server logged in as user 1. The
 * screen loads either a running draw for the given id or a slide banner, opens the lottery screen,
 * and on leaving posts bus codes that MainActivity turns into a switch to its home tab. The events
 * rule collects the posted codes in its codes field, and tearDown leaves every activity destroyed.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.PostedEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.bingoogolapple.bgabanner.BGABanner;
import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewProductsDrawActivityTest {
    private StubServer s;
    private ActivityController<NewProductsDrawActivity> controller;
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        // openType and openType1 are static and keep their values between tests; entering a draw
        // sets openType1, and the splash case sets openType.
        Api.openType = 0;
        Api.openType1 = 0;
    }

    @After
    public void tearDown() {
        // Skips a controller that the test has already destroyed, as
        // replyAfterBackLeavesTheClosedScreen does.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private NewProductsDrawActivity open(String id) {
        controller = Robolectric.buildActivity(NewProductsDrawActivity.class, new Intent().putExtra("id", id)).setup();
        final TextView price = controller.get().findViewById(R.id.tv_price);
        final BGABanner banner = controller.get().findViewById(R.id.home_banner);
        // Loading counts as done when either layout is filled: a price for a running draw, or an
        // adapter on the banner's ViewPager for the slides.
        TestServer.idleUntil(() -> price.length() > 0 || ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        return controller.get();
    }

    @Test
    public void loadShowsTheDrawNowOn() {
        NewProductsDrawActivity a = open("501");
        assertEquals("明前龙井·新品首发", text(a, R.id.tv_name));
        assertEquals("零售价待公布", text(a, R.id.tv_price_old));
        assertEquals("抽签价299元", text(a, R.id.tv_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.home_banner).getVisibility());
    }

    @Test
    public void loadShowsTheSlidesWhenNoDrawIsOn() {
        for (JsonElement p : s.table("new_products")) {
            // Past notice and end times on every product leave no draw running, so the empty id
            // falls back to the banner, which is expected to have 2 pages.
            p.getAsJsonObject().addProperty("notice_time", "2020-01-01 00:00:00");
            p.getAsJsonObject().addProperty("activity_end", "2020-01-02 00:00:00");
        }
        NewProductsDrawActivity a = open("");
        BGABanner banner = a.findViewById(R.id.home_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void enterDrawOpensTheLotteryScreen() {
        NewProductsDrawActivity a = open("501");
        a.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewProductsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));
        // Entering a draw also sets the static openType1 to 1.
        assertEquals(1, Api.openType1);
    }

    @Test
    public void backClosesAndTellsTheHomePage() {
        NewProductsDrawActivity a = open("501");
        a.findViewById(R.id.im_back).performClick();
        assertTrue(a.isFinishing());
        // MainActivity handles code 19 by checking its home tab.
        assertTrue(events.codes.contains(19));
    }

    @Test
    public void replyAfterBackLeavesTheClosedScreen() {
        NewProductsDrawActivity a;
        // the server answers once the screen is gone
        synchronized (s) {
            controller = Robolectric.buildActivity(NewProductsDrawActivity.class, new Intent().putExtra("id", "501")).setup();
            a = controller.get();
            a.findViewById(R.id.im_back).performClick();
            controller.pause().stop().destroy();
        }
        // The test only ends once the late reply has filled the destroyed activity's price view,
        // so handling that reply must not fail.
        TestServer.idleUntil(() -> text(a, R.id.tv_price).length() > 0);
    }

    @Test
    public void backDuringActionTimeFromSplashGoesToMain() {
        UserService.saveBoolean("action_time", true);
        // With openType 1 and the action flag set, back starts a fresh MainActivity and posts 99
        // instead of only closing.
        Api.openType = 1;
        NewProductsDrawActivity a = open("501");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.codes.contains(99));
        assertTrue(a.isFinishing());
    }
}
