/*
 * Tests the resell form, started through BrokerTestBase.start with a hand-built order 1001 as the
 * orderBean extra. The form prefills name, spec and price, and tv_price_all shows count times
 * price as the fields change. Submitting needs a price and real-name status. Without real name, a
 * real-name popup appears and the screen stays open. Filling that popup and submitting again
 * finishes the screen, starts OrderActivity with ActivityType 1, records event code 30 and stores
 * broker order 8 in the stub server.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.MyOrderListEntity;
import com.work.app.ztea.ui.activity.broker.BrokerTestBase;
import com.work.app.ztea.ui.activity.broker.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResellActivityTest extends BrokerTestBase {

    /** The seed's unpicked order 1001, as 提货管理's 未提货 row hands it over. */
    private ResellActivity open() {
        // Only the fields the form reads are set on the order.
        MyOrderListEntity.MyOrder order = new MyOrderListEntity.MyOrder();
        order.id = "1001";
        order.title = "2026春茶 明前龙井 250g";
        order.price = "1280.00";
        order.goods_num = "1";
        order.unit = "250g/罐";
        return start(ResellActivity.class, new Intent().putExtra("orderBean", order));
    }

    private static PopupWindow popup() {
        // The real-name form is a PopupWindow, not a dialog, so it is read from the application
        // shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void prefillForm() {
        ResellActivity screen = open();
        assertEquals("2026春茶 明前龙井 250g", text(screen, R.id.tv_name));
        assertEquals("250g/罐", text(screen, R.id.tv_spec));
        assertEquals("1280.00", text(screen, R.id.et_price));
        // goods_num 1 times price 1280.00 gives 1280.0, printed as a plain double, unlike the
        // two-decimal price field.
        assertEquals("1280.0", text(screen, R.id.tv_price_all));
    }

    @Test
    public void liveTotal() {
        ResellActivity screen = open();
        type(screen, R.id.tv_num, "4");
        type(screen, R.id.et_price, "12.5");
        // 4 times 12.5 gives 50.0.
        assertEquals("50.0", text(screen, R.id.tv_price_all));
        type(screen, R.id.et_price, "");
        // An empty price shows the fixed text 0.00 rather than a computed 0.0.
        assertEquals("0.00", text(screen, R.id.tv_price_all));
    }

    @Test
    public void priceRequired() {
        ResellActivity screen = open();
        type(screen, R.id.et_price, "");
        click(screen, R.id.tv_ok);
        assertEquals("请输入转卖售价", toast());
    }

    @Test
    public void resellNeedsRealName() {
        ResellActivity screen = open();
        click(screen, R.id.tv_ok);
        TestServer.idleUntil(() -> popup() != null && popup().isShowing());
        // The screen stays open while the popup asks for real-name data.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void realNameThenResell() {
        ResellActivity screen = open();
        click(screen, R.id.tv_ok);
        TestServer.idleUntil(() -> popup() != null && popup().isShowing());
        PopupWindow shiming = popup();
        ((android.widget.EditText) shiming.getContentView().findViewById(R.id.etName)).setText("张三");
        ((android.widget.EditText) shiming.getContentView().findViewById(R.id.etIdCard)).setText("110101199001011234");
        shiming.getContentView().findViewById(R.id.yes_checkName).performClick();
        awaitToast("实名认证成功");
        // A successful check closes the popup before the form is submitted again.
        assertFalse(shiming.isShowing());
        type(screen, R.id.et_price, "35");
        click(screen, R.id.tv_ok);
        TestServer.idleUntil(screen::isFinishing);
        Intent orders = next(screen);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra(OrderActivity.ActivityType, 0));
        assertTrue(events.codes.contains(30));
        // The new order keeps the original price as purchase_price and the typed 35 as price,
        // while goods_money is 35 for the one item with two decimals, 35.00.
        JsonObject resold = s.find("broker_orders", "id", "8");
        assertEquals("2026春茶 明前龙井 250g", resold.get("title").getAsString());
        assertEquals("1280.00", resold.get("purchase_price").getAsString());
        assertEquals("35", resold.get("price").getAsString());
        assertEquals("35.00", resold.get("goods_money").getAsString());
    }
}
