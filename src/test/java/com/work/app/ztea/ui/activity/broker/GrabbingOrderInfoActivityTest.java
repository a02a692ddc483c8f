/*
 * Tests of the confirm screen for grabbing a request. The screen is started with request id 1, and
 * open() waits until the store name is filled, which shows the details have arrived. Tests then
 * check the loaded fields and choose a store through the store picker's result. The submit test
 * then shows user 1 as seller of request 1 and a new broker order in the server data.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabbingOrderInfoActivityTest extends BrokerTestBase {

    private GrabbingOrderInfoActivity open() {
        GrabbingOrderInfoActivity screen = start(GrabbingOrderInfoActivity.class, new Intent().putExtra("id", "1"));
        // The fields fill in asynchronously, so any check made before this wait would read empty
        // text.
        TestServer.idleUntil(() -> !text(screen, R.id.tv_name).isEmpty());
        return screen;
    }

    @Test
    public void loadRequest() {
        GrabbingOrderInfoActivity screen = open();
        assertEquals("茗香茶庄", text(screen, R.id.tv_name));
        assertEquals("安溪铁观音", text(screen, R.id.tv_item_name));
        assertEquals("合计 3000.00元", text(screen, R.id.tv_item_num));
        assertEquals("300.00", text(screen, R.id.et_price));
    }

    @Test
    public void pickStore() {
        GrabbingOrderInfoActivity screen = open();
        click(screen, R.id.tv_shop_id);
        Intent select = next(screen);
        assertEquals(SelectStoreActivity.class.getName(), select.getComponent().getClassName());
        // chooseStore builds the picker's result from part of a store name, and the field then
        // shows the full name.
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, SelectStoreActivityTest.chooseStore("清风"));
        assertEquals("清风茶舍", text(screen, R.id.tv_shop_id));
    }

    @Test
    public void copyAddress() {
        GrabbingOrderInfoActivity screen = open();
        screen.findViewById(R.id.tv_address).performLongClick();
        assertEquals("已复制", toast());
    }

    @Test
    public void submitGrab() {
        GrabbingOrderInfoActivity screen = open();
        click(screen, R.id.tv_shop_id);
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, SelectStoreActivityTest.chooseStore("茗香"));
        type(screen, R.id.et_purchase_price, "280");
        click(screen, R.id.tv_ok);
        awaitToast("成功");
        // On success the screen finishes with RESULT_OK, which is what the list screen waits for
        // before loading again.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", s.find("requests", "id", "1").get("seller_id").getAsString());
        JsonObject order = s.find("broker_orders", "id", "8");
        assertEquals("1", order.get("shop_id").getAsString());
        // The total of 3000.00 at a price of 300.00 gives a quantity of 10, so the typed purchase
        // price of 280 becomes 280 × 10 = 2800.00.
        assertEquals("2800.00", order.get("purchase_money").getAsString());
    }

    @Test
    public void priceRequired() {
        GrabbingOrderInfoActivity screen = open();
        // Clearing the prefilled price makes the submit check fail with a toast.
        type(screen, R.id.et_price, "");
        click(screen, R.id.tv_ok);
        assertEquals("请输入订单价格", toast());
    }
}
