/*
 * Robolectric tests of the subscription goods list. Each test launches a screen, waits for its
 * three rows, then checks row text, countdown timing, reloading and the screens a row opens,
 * changing stub server rows by id before or after launch. The tall-screen qualifier keeps all
 * three rows laid out at once, since RecyclerView only has child views for rows on screen.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.shop.SubscriptionRushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The subscription goods (SubscribeFragment), in SubscribeActivity and SubscriptionRushActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SubscribeActivityTest {

    private StubServer s;
    private SubscribeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    private void launch(Class<? extends SubscribeActivity> screen) {
        activity = Robolectric.buildActivity(screen).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // Rows are later read by position, so the wait requires exactly three row views before any
        // check runs.
        TestServer.idleUntil(() -> list.getChildCount() == 3);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Moves the end of the first goods' sale to seconds from now. */
    private void endFirstIn(long seconds) {
        // activity_end is stored as Unix seconds in a string: the current milliseconds divided by
        // 1000, plus the offset.
        s.find("subscribe_goods", "id", "301").addProperty("activity_end", String.valueOf(System.currentTimeMillis() / 1000 + seconds));
    }

    @Test
    public void listShowsDaysLeftStateAndCountdown() {
        // 3·86400 + 2·3600 = 266400 seconds, which the row shows as 3 days left; the extra two
        // hours do not round up.
        endFirstIn(3 * 86400 + 2 * 3600);
        launch(SubscribeActivity.class);
        assertEquals("2026春茶预售 357g", text(0, R.id.tv_name));
        assertEquals("¥ 399.00元", text(0, R.id.tv_price));
        assertEquals("剩余3天", text(0, R.id.tv_date));
        assertEquals("活动进行中", text(0, R.id.tv_start_time));
        assertNotEquals("00:00:00", text(0, R.id.tv_hour));
        assertEquals("立即预约", text(1, R.id.tv_btn_2));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_btn_1).getVisibility());
    }

    @Test
    public void endedCountdownReloadsList() {
        endFirstIn(30);
        launch(SubscribeActivity.class);
        // The new title is written to the goods table, from which the reloaded list is expected to
        // take row 301's name.
        s.find("goods", "id", "301").addProperty("title", "春茶预售（已截止）");
        // Moving the main looper 60 seconds ahead lets the 30-second countdown reach zero, which
        // must fetch the list again.
        idleMainLooper(60, TimeUnit.SECONDS);
        TestServer.idleUntil(() -> text(0, R.id.tv_name).equals("春茶预售（已截止）"));
    }

    @Test
    public void reboundRowStopsItsOldCountdown() {
        endFirstIn(3 * 86400 + 2 * 3600);
        launch(SubscribeActivity.class);
        // Type 5 makes row 301 a sale that has not started, once the list is refreshed.
        s.find("subscribe_goods", "id", "301").addProperty("type", "5");
        ((BGARefreshLayout) activity.findViewById(R.id.refresh_layout)).beginRefreshing();
        TestServer.idleUntil(() -> text(0, R.id.tv_start_time).equals("活动未开始"));
        // Two more seconds of ticks: a countdown still running from before the refresh would write
        // a nonzero time into the reused row.
        idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:00:00", text(0, R.id.tv_hour));
    }

    @Test
    public void rowOpensGoodsDetail() {
        launch(SubscribeActivity.class);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        assertEquals("subscribe", next.getStringExtra("from"));
    }

    @Test
    public void sampleButtonOpensSampleGoods() {
        launch(SubscribeActivity.class);
        list.getChildAt(0).findViewById(R.id.tv_btn_1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("302", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("rgtype"));
    }

    @Test
    public void subscriptionRushShowsTheSubscriptionGoods() {
        // launch accepts subclasses, so the same row checks run on SubscriptionRushActivity.
        launch(SubscriptionRushActivity.class);
        assertEquals("十年陈熟普 357g", text(1, R.id.tv_name));
    }
}
