package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.widget.GoodsBalanceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A flash-sale order from the subscription list shows its result dialog before checkout. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailFlashSaleTest {

    @Test
    public void flashSaleResultThenCheckout() {
        StubServer s = TestServer.reset();
        TestServer.login("1");
        JsonObject user = s.find("users", "id", "1");
        user.addProperty("name", "张三");
        user.addProperty("idcard", "110101199001011234");
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("from", "subscribe")).setup().get();
        TestServer.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().length() > 0);
        activity.findViewById(R.id.buyRightNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GoodsBalanceDialog") != null);
        GoodsBalanceDialog dialog = (GoodsBalanceDialog) activity.getSupportFragmentManager().findFragmentByTag("GoodsBalanceDialog");
        TextView button = dialog.getView().findViewById(R.id.tv_order_status);
        assertEquals("立即前往支付", button.getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        button.performClick();
        assertEquals(GoodsBalanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
