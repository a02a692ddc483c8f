/*
 * Checks that the consumption ledger for user "1" shows its one purchase of 500 as the total and
 * as a negative row amount, "-500.00".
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
public class SaleTotalActivityTest {

    @Test
    public void listConsumption() {
        TestServer.reset();
        TestServer.login("1");
        SaleTotalActivity a = LedgerTests.open(SaleTotalActivity.class, 1);
        assertEquals("¥ 500.00元", LedgerTests.total(a));
        assertEquals("-500.00", text(row(a, R.id.rv_list, 0), R.id.tv_price));
    }
}
