/*
 * Tests for the payment voucher list. setUp opens it for user "1" with one row. The tests check
 * the order number line, and check that tapping the thumbnail opens a viewer with the large image
 * URL.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPingzActivityTest {

    private MyPingzActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = LedgerTests.open(MyPingzActivity.class, 1);
    }

    @Test
    public void listVouchers() {
        // The order number is shown with its label prefix.
        assertEquals("订单号：N20231117001", text(row(a, R.id.rv_list, 0), R.id.tv_item_no));
    }

    @Test
    public void enlargeProof() {
        row(a, R.id.rv_list, 0).findViewById(R.id.iv_img).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The urls extra is an ArrayList of strings; its first entry ends with the big image path,
        // so the viewer receives the full-size image.
        assertTrue(next.getStringArrayListExtra("urls").get(0).endsWith("/img/pay1_big.png"));
    }
}
