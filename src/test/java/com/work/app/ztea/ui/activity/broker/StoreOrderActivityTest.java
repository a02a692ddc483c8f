/*
 * Runs StoreOrderActivity as the store's staff. @Before logs in, opens the screen with isStore and
 * waits for the header counts, which leaves screen and list set for every test. The tests switch
 * between the to-confirm and confirmed filters, search within the confirmed orders, confirm an
 * order from its row, and open the detail or dial the buyer.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store's side: user 21 runs 茗香茶庄 (store 1). */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderActivityTest extends BrokerTestBase {

    private StoreOrderActivity screen;
    private RecyclerView list;

    @Before
    public void openAsStore() {
        TestServer.login("21");
        screen = start(StoreOrderActivity.class, new Intent().putExtra("isStore", true));
        list = screen.findViewById(R.id.mRecyclerView);
        // The to-confirm count being filled marks the first reply as applied; the list starts on
        // the to-confirm filter.
        TestServer.idleUntil(() -> !text(screen, R.id.tvConfirm).isEmpty());
    }

    @Test
    public void listByStatus() {
        assertEquals("1", text(screen, R.id.tvConfirm));
        assertEquals("4", text(screen, R.id.tvConfirmed));
        assertEquals("待确认", text(row(list, 0), R.id.tvType));
        assertEquals("￥650.00", text(row(list, 0), R.id.price));
        click(screen, R.id.l_confirmed);
        // The confirmed filter mixes several later states, read per row: confirmed, awaiting
        // shipment and awaiting receipt.
        TestServer.idleUntil(() -> count(list) == 4);
        assertEquals("已确认", text(row(list, 0), R.id.tvType));
        assertEquals("待发货", text(row(list, 1), R.id.tvType));
        assertEquals("待收货", text(row(list, 3), R.id.tvType));
    }

    @Test
    public void searchOrders() {
        click(screen, R.id.l_confirmed);
        TestServer.idleUntil(() -> count(list) == 4);
        type(screen, R.id.etSearch, "铁观音");
        click(screen, R.id.tvSearch);
        // The keyword narrows the four confirmed orders to the two that match it.
        TestServer.idleUntil(() -> count(list) == 2);
    }

    @Test
    public void confirmOrder() {
        // Row confirmation needs no dialog; afterwards the to-confirm count drops from 1 to 0 and
        // the list empties.
        row(list, 0).findViewById(R.id.tvYes).performClick();
        awaitToast("确认成功");
        TestServer.idleUntil(() -> "0".equals(text(screen, R.id.tvConfirm)));
        assertEquals(0, count(list));
    }

    @Test
    public void openDetail() {
        click(screen, R.id.l_confirmed);
        TestServer.idleUntil(() -> count(list) == 4);
        row(list, 1).performClick();
        Intent detail = next(screen);
        assertEquals(OrderDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isStore", false));
        // The detail gets the order id, isStore and the row's status text as sureTypeName.
        assertEquals("待发货", detail.getStringExtra("sureTypeName"));
    }

    @Test
    public void callBuyer() {
        click(screen, R.id.l_confirmed);
        TestServer.idleUntil(() -> count(list) == 4);
        row(list, 1).findViewById(R.id.tvConnect).performClick();
        // The buyer number matches the one OrderActivityTest dials from the broker's list.
        assertEquals("tel:13900000031", next(screen).getDataString());
    }
}
