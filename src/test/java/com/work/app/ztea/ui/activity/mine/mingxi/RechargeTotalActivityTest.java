/*
 * Checks that the recharge ledger for user "1" shows its one recharge of 1000 both in the total,
 * as "¥ 1000.00元", and in the row, as a positive "+1000.00".
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeTotalActivityTest {

    @Test
    public void listRecharges() {
        TestServer.reset();
        TestServer.login("1");
        RechargeTotalActivity a = LedgerTests.open(RechargeTotalActivity.class, 1);
        assertEquals("¥ 1000.00元", LedgerTests.total(a));
        assertEquals("+1000.00", text(row(a, R.id.rv_list, 0), R.id.tv_price));
    }
}
