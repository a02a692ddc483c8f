/*
 * Covers the new-product draw screen against the test server: joining a running draw, its
 * countdown, earning codes by sharing, buying or paying when won, the checks that block buying,
 * and back handling. The choreographer stays paused, and waitUntil moves the main looper forward
 * one frame at a time while real time passes too, so endless tickers and wall-clock deadlines both
 * advance. open stores the activity controller so tearDown can take the screen down after each
 * test. Server tables are read and edited directly to set up a case and to check its effects.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.ui.activity.mine.VipPrivilegeActivity;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewProductsActivityTest {
    /**
     * Server tables from reset; tests edit rows before open and count codes after clicks.
     */
    private StubServer s;
    /**
     * Set by open and needed by tearDown, so every test must call open.
     */
    private ActivityController<NewProductsActivity> controller;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        // A static flag that NewProductsDrawActivity sets to 1 on entering a draw; reset so no
        // earlier test leaks it in.
        Api.openType1 = 0;
        // Frames only as the clock moves (see waitUntil): unpaused, each frame moves the clock itself and the
        // endless participants ticker would run within one idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Runs the activity through the rest of its lifecycle so its countdown does not keep
        // running into the next test.
        controller.pause().stop().destroy();
        // The paused state is static and would carry into other test classes otherwise.
        ShadowChoreographer.setPaused(false);
    }

    private NewProductsActivity open(String id) {
        controller = Robolectric.buildActivity(NewProductsActivity.class, new Intent().putExtra("id", id)).setup();
        final TextView button = controller.get().findViewById(R.id.tv_button);
        // The bottom button gets its text only once the draw has loaded.
        waitUntil(() -> button.length() > 0);
        return controller.get();
    }

    /** Runs the main looper, a frame of clock at a time, until done is true (at most ten seconds). */
    private static void waitUntil(Callable<Boolean> done) {
        // The deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                // AssertionError is not an Exception, so a timeout passes through the catch below
                // unchanged.
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                // Moves the looper clock one 16 ms frame, running the tasks and frames due in it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                // Lets real time pass as well, which countdowns measured against the system clock
                // need.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Checked exceptions from done are wrapped so the method needs no throws clause.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /** User 1's codes in draw productId, on the server. */
    private int codes(String productId) {
        int n = 0;
        // Counts every ticket row whose product_id matches and whose user_id is 1.
        for (JsonElement e : s.table("new_product_tickets")) {
            JsonObject t = e.getAsJsonObject();
            n += t.get("product_id").getAsString().equals(productId) && t.get("user_id").getAsString().equals("1") ? 1 : 0;
        }
        return n;
    }

    private void verifyUser() {
        // Name and idcard are what the buy tests set to pass the real-name check; without them
        // buying opens ShimingActivity.
        s.find("users", "id", "1").addProperty("name", "张三");
        s.find("users", "id", "1").addProperty("idcard", "110101199001011234");
    }

    @Test
    public void loadJoinsTheRunningDrawAndShowsIt() {
        NewProductsActivity a = open("501");
        // Opening alone gave user 1 one code in draw 501.
        assertEquals(1, codes("501"));
        assertEquals("我的抽签码（1/4）", text(a, R.id.tv_ticket_num));
        assertEquals("分享获取更多抽签码", text(a, R.id.tv_button));
        assertEquals("3人已参与", text(a, R.id.tv_people));
        assertEquals("2026-01-01 10:00", text(a, R.id.tv_date_start));
        assertEquals("2099-12-31 20:00", text(a, R.id.tv_date_notice));
        assertTrue(text(a, R.id.tv_people_name).endsWith("参加抽签"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_hint).getVisibility());
        // Four code slots, matching the 1/4 shown above.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_code)).getAdapter().getItemCount());
        // A two-digit minute field shows the countdown is ticking.
        waitUntil(() -> text(a, R.id.tv_minute).length() == 2);
    }

    @Test
    public void countdownEndReloadsWithTheResult() {
        // The notice time is two seconds ahead in the format the server stores, so the countdown
        // ends during the test.
        String notice = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
        s.find("new_products", "id", "501").addProperty("notice_time", notice);
        NewProductsActivity a = open("501");
        // When the countdown ends the screen reloads and, for a user without a winning code, shows
        // the other-goods button.
        waitUntil(() -> text(a, R.id.tv_button).equals("查看其他商品"));
        assertEquals("很遗憾，您未中签", text(a, R.id.tv_hint));
    }

    @Test
    public void shareEarnsAnotherCode() {
        NewProductsActivity a = open("501");
        a.findViewById(R.id.tv_button).performClick();
        // Sharing makes the server add a second code.
        waitUntil(() -> codes("501") == 2);
    }

    @Test
    public void buyWhenWonCreatesTheOrderAndOpensCheckout() {
        verifyUser();
        NewProductsActivity a = open("502");
        assertEquals("立即购买  >", text(a, R.id.tv_button));
        a.findViewById(R.id.tv_button).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsBalanceActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailEntity.OrderDetail order = (OrderDetailEntity.OrderDetail) next.getSerializableExtra("goodsOrder");
        // The order created for the won draw costs 588.00, and its row on the server points back
        // to draw 502.
        assertEquals("588.00", order.getTotal_money());
        assertEquals("502", s.find("orders", "id", order.getOrder_id()).get("new_product_id").getAsString());
    }

    @Test
    public void payWhenOrderedOpensTheOrderAtCheckout() {
        // An unpaid order, status 0, already exists for draw 502, so the button offers payment
        // instead of buying.
        s.table("orders").add(JsonParser.parseString("{\"id\":\"7\",\"order_id\":\"7\",\"user_id\":\"1\",\"new_product_id\":\"502\","
                + "\"status\":\"0\",\"number\":\"N7\",\"total_money\":\"588.00\"}"));
        NewProductsActivity a = open("502");
        assertEquals("立即支付  >", text(a, R.id.tv_button));
        a.findViewById(R.id.tv_button).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        OrderDetailEntity.OrderDetail order = (OrderDetailEntity.OrderDetail) shadowOf(a).getNextStartedActivity().getSerializableExtra("goodsOrder");
        assertEquals("N7", order.getNumber());
        // The existing order reaches checkout with its own number and order type 8.
        assertEquals("8", order.getOrder_type());
    }

    @Test
    public void buyUnverifiedOpensRealNameCheck() {
        NewProductsActivity a = open("502");
        a.findViewById(R.id.tv_button).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ShimingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Without a verified name no order is created.
        assertNull(s.find("orders", "new_product_id", "502"));
    }

    @Test
    public void buyBelowTheLevelOpensMemberBenefits() {
        verifyUser();
        // Raises the draw's required level to 2, above what user 1 has here.
        s.find("new_products", "id", "502").addProperty("need_level", "2");
        NewProductsActivity a = open("502");
        a.findViewById(R.id.tv_button).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(VipPrivilegeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endedDrawOtherGoodsClosesTheScreen() {
        NewProductsActivity a = open("503");
        assertEquals("查看其他商品", text(a, R.id.tv_button));
        assertEquals("本次抽签已结束", text(a, R.id.tv_hint));
        a.findViewById(R.id.tv_button).performClick();
        // On an ended draw the button just closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backDuringActionTimeGoesToMain() {
        // With action_time saved as true, back leaves for the main screen instead of only closing.
        UserService.saveBoolean("action_time", true);
        NewProductsActivity a = open("501");
        // onKeyDown is called directly, so the activity's own back handling runs.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rulesOpenTheRulesPage() {
        NewProductsActivity a = open("502");
        a.findViewById(R.id.tv_rule).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewProductsRuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("中签者须在支付结束前购买。", next.getStringExtra("rule"));
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void afterTheActionPageTheScreenStaysAsItIs() {
        NewProductsActivity a = open("501");
        // Posts event 33 before the server changes, then pauses and resumes the screen.
        EventBus.getDefault().post(new EventCenter(33));
        // Gives ticket 1 to user 1 on the server.
        s.find("new_product_tickets", "id", "1").addProperty("user_id", "1");
        controller.pause().resume();
        a.findViewById(R.id.tv_button).performClick();
        long end = System.currentTimeMillis() + 500;
        // Lets half a second pass so any reload would have had time to land.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("我的抽签码（1/4）", text(a, R.id.tv_ticket_num));
        // The server now holds two codes for user 1 while the screen still shows 1/4, so neither
        // the resume nor the click refreshed it.
        assertEquals(2, codes("501"));
    }
}
