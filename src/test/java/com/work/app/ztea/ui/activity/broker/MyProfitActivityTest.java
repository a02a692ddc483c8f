/*
 * Tests of the profit screen. open() waits for the total to be filled, then the tests check the
 * totals and the income and spending rows. The withdrawal flow goes from the profit screen to the
 * operation screen with the available amount and service rate. The operation screen's own result
 * intent is then handed back to the profit screen, which loads again, and the test checks that
 * only the available amount drops.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfitActivityTest extends BrokerTestBase {

    private MyProfitActivity open() {
        MyProfitActivity screen = start(MyProfitActivity.class);
        TestServer.idleUntil(() -> !text(screen, R.id.tvTotal).isEmpty());
        return screen;
    }

    @Test
    public void loadProfits() {
        MyProfitActivity screen = open();
        assertEquals("100.00", text(screen, R.id.tvTotal));
        assertEquals("可提现金额（元）: ￥ 80.00", text(screen, R.id.tvAvailable));
        assertEquals("2", text(screen, R.id.total_num));
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        assertEquals(3, count(list));
        // Spending rows carry a minus sign and income rows a plus sign before the amount.
        assertEquals("-20.00", text(row(list, 0), R.id.global));
        assertEquals("+40.00", text(row(list, 1), R.id.global));
    }

    @Test
    public void withdrawTakesOffProfit() {
        MyProfitActivity screen = open();
        click(screen, R.id.intoWithDraw);
        Intent withdraw = next(screen);
        assertEquals(WithDrawalOperationActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("80.00", withdraw.getStringExtra("availablePrice"));
        // The delta of 0 demands the exact rate.
        assertEquals(0.01, withdraw.getDoubleExtra("service_rate", 0), 0);
        WithDrawalOperationActivity operation = start(WithDrawalOperationActivity.class, withdraw);
        type(operation, R.id.etInput, "30");
        // The withdrawal method at position 3 is chosen through the operation screen's own test
        // helper.
        WithDrawalOperationActivityTest.choose(operation, 3);
        click(operation, R.id.post);
        awaitToast("提现成功");
        // The operation screen's result intent is returned to the profit screen as if it came back
        // from that screen, which leads it to load again.
        shadowOf(screen).receiveResult(withdraw, Activity.RESULT_OK, shadowOf(operation).getResultIntent());
        // The available amount becomes 80.00 − 30.00 = 50.00, while the total profit stays 100.00.
        TestServer.idleUntil(() -> text(screen, R.id.tvAvailable).endsWith("50.00"));
        assertEquals("100.00", text(screen, R.id.tvTotal));
    }
}
