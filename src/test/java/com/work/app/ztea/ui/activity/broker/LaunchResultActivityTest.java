/*
 * Tests of the screen shown after an order is started. With typeFrom 10 it hides btn and shows the
 * success text. Without it, tapping btn_guakaodianpu shares order 2 of shop 1, which the test sees
 * as event code 31 once the asynchronous share completes.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchResultActivityTest extends BrokerTestBase {

    @Test
    public void showResult() {
        LaunchResultActivity screen = start(LaunchResultActivity.class, new Intent().putExtra("typeFrom", 10)
                .putExtra("shop_id", "1").putExtra("orders_id", "2"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn).getVisibility());
        assertEquals("恭喜您，发起订单成功，请转发买家支付", text(screen, R.id.tv_dec));
    }

    @Test
    public void shareOrder() {
        LaunchResultActivity screen = start(LaunchResultActivity.class, new Intent().putExtra("shop_id", "1")
                .putExtra("orders_id", "2"));
        click(screen, R.id.btn_guakaodianpu);
        TestServer.idleUntil(() -> events.codes.contains(31));
    }
}
