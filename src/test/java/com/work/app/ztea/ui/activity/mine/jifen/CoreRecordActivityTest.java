/*
 * Tests for the points exchange record screen. setUp opens it for user "1" and waits until there
 * is one row and a points total. waiting() switches to the waiting filter and waits for its two
 * rows: the first order still has to ship and the second has shipped. The remaining tests click
 * row buttons and check the stub exchange records or the started Intent.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRecordActivityTest {

    private StubServer s;
    private CoreRecordActivity a;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(CoreRecordActivity.class).setup().get();
        // Waits for both the single default row and a non-empty total, so neither of the first
        // assertions runs before its data has arrived.
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 1 && !text(a.getWindow().getDecorView(), R.id.tv_core).isEmpty());
    }

    /** The orders still waiting (白茶饼 to ship, 红茶礼盒 shipped). */
    private void waiting() {
        ((RadioButton) a.findViewById(R.id.rb_wait)).setChecked(true);
        // Checking the radio button causes a filtered reload; the count reaching 2 shows that the
        // single-row list has been replaced.
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 2);
    }

    @Test
    public void showPointsTotal() {
        assertEquals("1200", ((TextView) a.findViewById(R.id.tv_core)).getText().toString());
    }

    @Test
    public void listExchangedOrders() {
        assertEquals("绿茶", text(row(a, R.id.rv_list, 0), R.id.tv_goods_name));
    }

    @Test
    public void filterWaitingOrders() {
        waiting();
        assertEquals("白茶饼", text(row(a, R.id.rv_list, 0), R.id.tv_goods_name));
        // The price text combines cash and points in one string.
        assertEquals("¥ 12.5元+100积分", text(row(a, R.id.rv_list, 0), R.id.tv_goods_price));
        assertEquals("查看物流", text(row(a, R.id.rv_list, 1), R.id.tv_button_1));
    }

    @Test
    public void remindShipping() {
        waiting();
        // On the unshipped order the first button sends a shipping reminder; the stub's exchange 1
        // then has remind set to "1".
        row(a, R.id.rv_list, 0).findViewById(R.id.tv_button_1).performClick();
        TestServer.idleUntil(() -> "提醒发货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", s.find("exchanges", "id", "1").get("remind").getAsString());
    }

    @Test
    public void viewLogistics() {
        waiting();
        // On the shipped order the same first button opens logistics instead, passing exchange id
        // "2".
        row(a, R.id.rv_list, 1).findViewById(R.id.tv_button_1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void confirmReceipt() {
        waiting();
        row(a, R.id.rv_list, 1).findViewById(R.id.tv_button_2).performClick();
        // Confirming receipt moves the order out of the waiting filter, so the list shrinks from 2
        // rows to 1 and the stored state becomes "3".
        TestServer.idleUntil(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()) && count(a, R.id.rv_list) == 1);
        assertEquals("3", s.find("exchanges", "id", "2").get("state").getAsString());
    }
}
