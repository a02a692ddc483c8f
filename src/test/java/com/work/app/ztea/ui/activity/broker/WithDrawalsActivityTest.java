/*
 * Opens the withdrawals screen through the shared broker test base and checks that the single
 * withdrawal the test server returns is shown with its amount and its fee line.
 */
package com.work.app.ztea.ui.activity.broker;

import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WithDrawalsActivityTest extends BrokerTestBase {

    @Test
    public void listWithdrawals() {
        WithDrawalsActivity screen = start(WithDrawalsActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The list fills after the server replies, so the test idles until exactly one row exists
        // before it reads that row.
        TestServer.idleUntil(() -> count(list) == 1);
        assertEquals("20.00", text(row(list, 0), R.id.global));
        assertEquals("提现到余额（手续费0.20）", text(row(list, 0), R.id.title));
    }
}
