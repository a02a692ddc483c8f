/*
 * Opens OrderDetailInfoActivity for single orders and checks what it shows and what its operation
 * buttons do in each state: cancel, forward, ship with a courier and tracking number, view
 * logistics, relaunch, call the shop, and the store-side confirmation. The broker side opens it
 * with an order id string and an int type, as OrderActivity does. The store side logs in as user
 * 21 and passes isStore instead of a type. Every open waits until the status text is filled, which
 * marks the detail reply as applied, before anything is asserted.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailInfoActivityTest extends BrokerTestBase {

    private OrderDetailInfoActivity open(Intent intent) {
        OrderDetailInfoActivity screen = start(OrderDetailInfoActivity.class, intent);
        // The status text is the readiness signal; reading other views before it is set would see
        // an unfilled layout.
        TestServer.idleUntil(() -> !text(screen, R.id.tv_status).isEmpty());
        return screen;
    }

    private OrderDetailInfoActivity open(String id, int type) {
        return open(new Intent().putExtra("id", id).putExtra("type", type));
    }

    @Test
    public void loadDetail() {
        OrderDetailInfoActivity screen = open("3", 3);
        assertEquals("去发货", text(screen, R.id.tv_status));
        assertEquals("线上购买", text(screen, R.id.orderType));
        // Total line for order 3: four items adding up to 880.00.
        assertEquals("总计4件，合计 ￥880.00", text(screen, R.id.tvTotal));
        assertEquals("李买家", text(screen, R.id.address_name));
        assertEquals("茗香茶庄", text(screen, R.id.store_name));
        assertEquals("规格：357g/饼", text(row(screen.findViewById(R.id.recycler), 0), R.id.unit));
    }

    @Test
    public void cancelOrder() {
        OrderDetailInfoActivity screen = open("1", 1);
        assertEquals("取消", text(screen, R.id.operation));
        assertEquals(View.GONE, screen.findViewById(R.id.operation_store).getVisibility());
        // On a cancellable order the detail button cancels without the confirm() step the list
        // screen needs, and the status then turns to cancelled.
        click(screen, R.id.operation);
        awaitToast("已取消");
        TestServer.idleUntil(() -> "已取消".equals(text(screen, R.id.tv_status)));
        assertEquals("4", s.find("broker_orders", "id", "1").get("state").getAsString());
    }

    @Test
    public void forwardOrder() {
        OrderDetailInfoActivity screen = open("2", 2);
        assertEquals("待转发", text(screen, R.id.tv_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_share_buttons).getVisibility());
        click(screen, R.id.btn_share);
        // Forwarding is checked only through event code 31 being posted.
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void deliverGoods() {
        OrderDetailInfoActivity screen = open("3", 3);
        click(screen, R.id.operation);
        type(screen, R.id.etCompany, "顺丰速运");
        click(screen, R.id.yes_post);
        // With a courier name but no tracking number the form refuses the submit locally: toast()
        // reads the message at once, with no wait for the server.
        assertEquals("请输入物流单号", toast());
        type(screen, R.id.etIdCard, "SF123456789");
        click(screen, R.id.yes_post);
        awaitToast("提交成功");
        TestServer.idleUntil(() -> "已发货".equals(text(screen, R.id.tv_status)));
        // The typed tracking number is saved on order 3 once the status has turned to shipped.
        assertEquals("SF123456789", s.find("broker_orders", "id", "3").get("tracking_no").getAsString());
    }

    @Test
    public void viewLogistics() {
        OrderDetailInfoActivity screen = open("7", 4);
        assertEquals("查看物流", text(screen, R.id.operation));
        click(screen, R.id.operation);
        Intent logistics = next(screen);
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("7", logistics.getStringExtra("id"));
    }

    @Test
    public void relaunchCancelledOrder() {
        OrderDetailInfoActivity screen = open("5", 6);
        assertEquals("去转发", text(screen, R.id.operation));
        click(screen, R.id.operation);
        TestServer.idleUntil(() -> events.codes.contains(31));
        // Relaunching order 5 creates a new order 8 with state "0"; the test waits for event 31
        // before reading it.
        assertEquals("0", s.find("broker_orders", "id", "8").get("state").getAsString());
        assertEquals("白毫银针", s.find("broker_orders", "id", "8").get("title").getAsString());
    }

    @Test
    public void storeConfirmsOrder() {
        TestServer.login("21");
        // Passing isStore instead of a type switches the screen to the store's operation_store
        // button and shows the delivery time.
        OrderDetailInfoActivity screen = open(new Intent().putExtra("id", "1").putExtra("isStore", true));
        assertEquals("确认", text(screen, R.id.operation_store));
        assertEquals("3日内发货", text(screen, R.id.deliver_time));
        click(screen, R.id.operation_store);
        confirm();
        awaitToast("确认成功");
        // Store confirmation leaves the order's hidden flag at "0".
        assertEquals("0", s.find("broker_orders", "id", "1").get("hidden").getAsString());
    }

    @Test
    public void storeSeesCancelledOrderWithoutButtons() {
        TestServer.login("21");
        // The stored state is changed before open, so the detail fetched at start already reports
        // the order as cancelled; the whole l_buttons bar is then hidden.
        s.find("broker_orders", "id", "1").addProperty("state", "4");
        OrderDetailInfoActivity screen = open(new Intent().putExtra("id", "1").putExtra("isStore", true));
        assertEquals("已取消", text(screen, R.id.tv_status));
        assertEquals(View.GONE, screen.findViewById(R.id.l_buttons).getVisibility());
    }

    @Test
    public void callShop() {
        OrderDetailInfoActivity screen = open("2", 8);
        assertEquals("待支付", text(screen, R.id.tv_status));
        click(screen, R.id.call);
        // Calling the shop asks for confirmation before the dial intent is sent.
        confirm();
        assertEquals("tel:057110000001", next(screen).getDataString());
    }
}
