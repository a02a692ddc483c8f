/*
 * Tests for the sale fee ledger. setUp opens it for user "1" with one row. The tests check the
 * total and the signed row amount, and check that tapping the row opens SaleDetailActivity for
 * record "2".
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.content.Intent;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalePriceActivityTest {

    private SalePriceActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = LedgerTests.open(SalePriceActivity.class, 1);
    }

    @Test
    public void listSaleFees() {
        assertEquals("¥ 8.80元", LedgerTests.total(a));
        assertEquals("+8.80", text(row(a, R.id.rv_list, 0), R.id.tv_price));
    }

    @Test
    public void openSaleDetail() {
        // The click goes to the whole row, not to a button inside it.
        row(a, R.id.rv_list, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a String extra, matching what SaleDetailActivityTest passes in.
        assertEquals("2", next.getStringExtra("id"));
    }
}
