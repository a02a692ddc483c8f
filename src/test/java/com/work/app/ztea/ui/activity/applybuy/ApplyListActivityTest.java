/*
 * Checks the list of applies for user "1" on a reset server. open waits until the list holds two
 * rows; the tests then read the row texts and tap a row. Row 0 is an apply whose goods are already
 * picked up. Row 1 is apply "1" for goods "201", which is paid and waiting for pick-up, and is
 * checked both by its texts and by where it leads.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.applybuy.ApplyTestSupport.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyListActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    private ApplyListActivity open() {
        ApplyListActivity a = ApplyTestSupport.start(ApplyListActivity.class, null);
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Both rows must be bound before the texts are read, so the test polls the adapter count.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        return a;
    }

    @Test
    public void loadPages() {
        RecyclerView list = open().findViewById(R.id.rv_list);
        // Status text for the picked-up apply in the first row.
        assertEquals("已提货", text(row(list, 0), R.id.tv_order_status));
        View won = row(list, 1);
        assertEquals("预约:2026-11-01", text(won, R.id.tv_order_no));
        assertEquals("已支付，待提货", text(won, R.id.tv_order_status));
        // Price shown with two decimals between "¥" and "元", and quantity as "x" plus the count.
        assertEquals("¥1280.00元", text(won, R.id.tv_goods_guige));
        assertEquals("x1", text(won, R.id.tv_goods_num));
    }

    @Test
    public void openOneApply() {
        ApplyListActivity a = open();
        row((RecyclerView) a.findViewById(R.id.rv_list), 1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyResultDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the apply id and its goods id as string extras.
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("201", detail.getStringExtra("goodsId"));
    }
}
