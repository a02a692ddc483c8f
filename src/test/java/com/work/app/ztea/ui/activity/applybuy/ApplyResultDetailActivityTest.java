/*
 * Exercises the apply result detail screen, which shows one application's state and offers
 * pick-up, payment or sharing depending on it. Each test resets the stub server, logs in user 1
 * with a real name, and opens the screen by apply id and goods id. It waits for both the title and
 * the share content before acting. The PostedEvents rule lets a test assert which event code a
 * click posted on the bus.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.PostedEvents;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyResultDetailActivityTest {
    private StubServer s;
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    /** As my applications open it; waits for the detail and the share content. */
    static ApplyResultDetailActivity open(String applyId, String goodsId) {
        // Static because ApplyPickUpDetailActivityTest also opens a result detail this way before
        // starting the pick-up screen.
        ApplyResultDetailActivity a = ApplyTestSupport.start(ApplyResultDetailActivity.class,
                new Intent().putExtra("id", applyId).putExtra("goodsId", goodsId));
        // The second condition reads the private qrCodeBean field by reflection, since no view
        // shows when that content has arrived.
        TestServer.idleUntil(() -> ((TextView) a.findViewById(R.id.apply_title)).getText().length() > 0
                && ReflectionHelpers.getField(a, "qrCodeBean") != null);
        return a;
    }

    @Test
    public void showApplicantAndCopyAddress() {
        ApplyResultDetailActivity a = open("1", "201");
        assertEquals("预约人：张*", text(a, R.id.appoint_name));
        // A long click on the address copies it to the system clipboard and toasts, both checked
        // below.
        a.findViewById(R.id.address_text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("浙江省杭州市西湖区龙井路18号", clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadDetail() {
        ApplyResultDetailActivity a = open("1", "201");
        assertEquals("已支付，待提货", text(a, R.id.tv_dec));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tihuo_btn_View).getVisibility());
        // In this paid state the pick-up button shows and the pay-or-share button is gone.
        assertEquals(View.GONE, a.findViewById(R.id.tv_payOrShare).getVisibility());
    }

    @Test
    public void drawResultMovesApplyOn() {
        // The test treats goods 203 as belonging to apply activity 2 in the seed data; changing
        // that activity's status is what later moves apply 7 on.
        ApplyTestSupport.addApply(s, "7", "203");
        ApplyResultDetailActivity a = open("7", "203");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_wait).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tihuo_btn_View).getVisibility());
        assertEquals("2026-12-21 10:00后进行结果公示", text(a, R.id.tv_dateDec));
        s.find("apply_activities", "id", "2").addProperty("status", "3");
        // Posting event 36 makes the open screen reload; without it the changed status would not
        // show.
        EventBus.getDefault().post(new EventCenter(36));
        TestServer.idleUntil(() -> text(a, R.id.tv_dec).equals("申购成功，马上支付"));
    }

    @Test
    public void payWonApply() {
        ApplyTestSupport.addApply(s, "7", "203");
        // Status 3 is set before opening, so the screen starts in the won state and the shared
        // button pays instead of sharing.
        s.find("apply_activities", "id", "2").addProperty("status", "3");
        ApplyResultDetailActivity a = open("7", "203");
        a.findViewById(R.id.tv_payOrShare).performClick();
        // The balance screen starts only after the server has answered, so the test polls with
        // peek before consuming the intent.
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent balance = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsBalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals(1, balance.getIntExtra("zitiType", 0));
        assertEquals("7", balance.getStringExtra("apply_id"));
        OrderDetailEntity.OrderDetail order = (OrderDetailEntity.OrderDetail) balance.getSerializableExtra("goodsOrder");
        // Paying creates an order in state 0 linked to apply 7; its id comes from the serialized
        // order handed to the balance screen.
        assertEquals("0", s.find("orders", "id", order.getOrder_id()).get("state").getAsString());
        assertEquals("7", s.find("orders", "id", order.getOrder_id()).get("apply_id").getAsString());
    }

    @Test
    public void shareWhileWaiting() {
        ApplyTestSupport.addApply(s, "7", "203");
        ApplyResultDetailActivity a = open("7", "203");
        a.findViewById(R.id.tv_payOrShare).performClick();
        // While the result is pending, the same button posts event 31 instead of starting a
        // screen.
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void goToPickUp() {
        ApplyResultDetailActivity a = open("1", "201");
        a.findViewById(R.id.tv_tihuo_btn).performClick();
        Intent pickUp = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyPickUpDetailActivity.class.getName(), pickUp.getComponent().getClassName());
        // Apply 1's order is 1001, the order the pick-up detail tests use.
        assertEquals("1001", pickUp.getStringExtra("id"));
    }
}
