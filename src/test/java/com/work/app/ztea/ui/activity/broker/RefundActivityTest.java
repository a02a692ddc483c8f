/*
 * Starts RefundActivity and checks that its list loads the single refunded order, with its number,
 * status and total.
 */
package com.work.app.ztea.ui.activity.broker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest extends BrokerTestBase {

    @Test
    public void listRefunds() {
        RefundActivity screen = start(RefundActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // Rows arrive with the server reply, so the test waits for exactly one row before reading
        // row 0.
        TestServer.idleUntil(() -> count(list) == 1);
        View refund = row(list, 0);
        assertEquals("已退货/退款", text(refund, R.id.tvType));
        assertEquals("订单编号 BO6", text(refund, R.id.orderNumber));
        assertEquals("合计￥ 450.00", text(refund, R.id.total));
    }
}
