/*
 * Drives the pick-up detail screen under Robolectric against a reset stub server, with user 1
 * logged in and given a real name before each test. Each test opens the screen in one of two ways:
 * by order id, or as a shop scan would, by a pick code with fromType 1. It then waits until the
 * shop name has loaded before asserting. The tests cover the rendered order, the deadline rule
 * that hides the code button, and the screens that clicks start. They also check that confirming
 * changes the order's state only for the code actually issued, and that leaving the screen makes
 * an open result detail reload.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyPickUpDetailActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        // Reset comes before login because loginRealNamed writes the name and id card into the
        // fresh user row of this server.
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    /** As the result detail opens it (order id), or as a shop's scan does (code, fromType 1); waits for the detail. */
    private ApplyPickUpDetailActivity open(Intent intent) {
        ApplyPickUpDetailActivity a = ApplyTestSupport.start(ApplyPickUpDetailActivity.class, intent);
        // Polling on the shop name means the detail reply has been applied; asserting earlier
        // would read empty views.
        TestServer.idleUntil(() -> ((TextView) a.findViewById(R.id.address_name)).getText().toString().equals("西湖茶庄"));
        return a;
    }

    private ApplyPickUpDetailActivity openOrder1() {
        return open(new Intent().putExtra("id", "1001"));
    }

    /** The code the user's QR screen had the stand-in issue for order 1. */
    private String issuedCode() {
        // Opening the code screen for order 1001 is what fills pick_code on the server; the row
        // found below is polled until that field is non-empty, and its value is returned.
        ApplyTestSupport.start(ApplyPickUpCodeActivity.class, new Intent().putExtra("id", "1001").putExtra("endTime", "4102415999"));
        JsonObject order = s.find("orders", "id", "1001");
        TestServer.idleUntil(() -> !order.get("pick_code").getAsString().isEmpty());
        return order.get("pick_code").getAsString();
    }

    @Test
    public void showDetail() {
        ApplyPickUpDetailActivity a = openOrder1();
        assertEquals("提货人：茶友一号", text(a, R.id.pickup_name));
        assertEquals("浙江省杭州市西湖区龙井路18号", text(a, R.id.address_text));
        assertEquals("2026春茶 明前龙井 250g", text(a, R.id.apply_title));
        assertEquals("￥1280.00", text(a, R.id.apply_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pickup_code).getVisibility());
    }

    @Test
    public void codeHiddenAfterDeadline() {
        // The deadline is in epoch seconds (milliseconds divided by 1000), set ten seconds in the
        // past, which is enough for the screen to hide the code button.
        s.find("orders", "id", "1001").addProperty("pick_end_time", String.valueOf(System.currentTimeMillis() / 1000 - 10));
        ApplyPickUpDetailActivity a = openOrder1();
        assertEquals(View.GONE, a.findViewById(R.id.pickup_code).getVisibility());
    }

    @Test
    public void showPickUpCode() {
        ApplyPickUpDetailActivity a = openOrder1();
        a.findViewById(R.id.pickup_code).performClick();
        // getNextStartedActivity consumes the recorded intent, so each test reads it once.
        Intent code = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyPickUpCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("1001", code.getStringExtra("id"));
        // The end time handed on is the same value issuedCode passes when it opens the code screen
        // directly.
        assertEquals("4102415999", code.getStringExtra("endTime"));
    }

    @Test
    public void openPickUpGuide() {
        ApplyPickUpDetailActivity a = openOrder1();
        a.findViewById(R.id.pickup_zhiyin).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("提货指引", web.getStringExtra("BUNDLE_KEY_TITLE"));
        assertEquals(s.find("apply_activities", "id", "1").get("pick_guide").getAsString(), web.getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void navigateWithoutMapApp() {
        ApplyPickUpDetailActivity a = openOrder1();
        a.findViewById(R.id.address_map).performClick();
        // Choosing item 1 in the navigation chooser ends in a toast instead of a started activity,
        // since no map app is present in the test environment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("您尚未安装高德地图，请安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmPickUpWithIssuedCode() {
        String code = issuedCode();
        // Opened as a scan does, with numCode and fromType 1 and no order id, so the screen must
        // find the order from the code alone.
        ApplyPickUpDetailActivity a = open(new Intent().putExtra("numCode", code).putExtra("fromType", 1));
        a.findViewById(R.id.tv_sure_btn).performClick();
        // The screen finishes after a successful confirmation; state 3 is the same value
        // leavingReloadsResultDetail sets to mean picked up.
        TestServer.idleUntil(a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", s.find("orders", "id", "1001").get("state").getAsString());
    }

    @Test
    public void confirmPickUpWithOtherCodeIsRefused() {
        String code = issuedCode();
        // Picks whichever of two fixed codes differs from the issued one, so the code sent is
        // always wrong; e.g. if pickcode_10000000 was issued, pickcode_10000001 is sent.
        ApplyPickUpDetailActivity a = ApplyTestSupport.start(ApplyPickUpDetailActivity.class,
                new Intent().putExtra("numCode", code.equals("pickcode_10000000") ? "pickcode_10000001" : "pickcode_10000000").putExtra("fromType", 1));
        a.findViewById(R.id.tv_sure_btn).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("提货码无效"));
        // On refusal the screen stays open and the order keeps state 1.
        assertFalse(a.isFinishing());
        assertEquals("1", s.find("orders", "id", "1001").get("state").getAsString());
    }

    @Test
    public void leavingReloadsResultDetail() {
        // The result detail is opened first, so the reload is observed on a screen that was
        // already showing the paid state.
        ApplyResultDetailActivity result = ApplyResultDetailActivityTest.open("1", "201");
        assertEquals("已支付，待提货", text(result, R.id.tv_dec));
        // Built with its own controller instead of start, so the test drives pause, stop and
        // destroy itself; closeAll never sees this controller.
        ActivityController<ApplyPickUpDetailActivity> pickUp =
                Robolectric.buildActivity(ApplyPickUpDetailActivity.class, new Intent().putExtra("id", "1001")).setup();
        TestServer.idleUntil(() -> text(pickUp.get(), R.id.address_name).equals("西湖茶庄"));
        // The state changes on the server only after the pick-up detail loaded, so the result
        // detail's new text can only come from a reload triggered by leaving.
        s.find("orders", "id", "1001").addProperty("state", "3");
        pickUp.pause().stop().destroy();
        TestServer.idleUntil(() -> text(result, R.id.tv_dec).equals("已提货"));
    }
}
