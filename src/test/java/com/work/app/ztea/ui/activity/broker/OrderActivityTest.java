/*
 * Drives OrderActivity against the test server and checks the broker's order list: the tab titles,
 * the per-status counts in the page header, filtering by status, and the row buttons that cancel
 * an order, confirm a pick-up deal, call the buyer, or open the logistics and detail screens. Each
 * test calls open first, which starts the activity into the shared screen field and waits on the
 * first page. page then finds a tab's fragment by its index in the fragment manager and waits for
 * its data. Changes made through the UI are checked afterwards in the stored order and profit
 * rows.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The broker's orders: OrderActivity's two tabs and the lists of OrderFragment. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends BrokerTestBase {

    /**
     * Set by open and read by page, so open must run before any page call in a test.
     */
    private OrderActivity screen;

    /** The list of the fragment of tab page, once its first reply arrived. */
    private View page(int page) {
        // Waits until the fragment for this index exists; get(page) below assumes the fragment
        // manager lists the fragments in tab order, with index 0 for the first tab.
        TestServer.idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() > page);
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(page);
        View root = fragment.getView();
        // Parsed as !empty || (page == 1 && list non-empty): any page is ready once its tvConfirm
        // header count has text, and page 1 is also ready as soon as its list has a row.
        TestServer.idleUntil(() -> !text(root, R.id.tvConfirm).isEmpty() || page == 1 && count(list(root)) > 0);
        return root;
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.mRecyclerView);
    }

    private View open(Intent intent) {
        screen = start(OrderActivity.class, intent);
        return page(0);
    }

    @Test
    public void showTabs() {
        open(new Intent());
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("进行中", tabs.getTabAt(0).getText().toString());
        assertEquals("已关闭/已取消", tabs.getTabAt(1).getText().toString());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View closed = page(1);
        // The closed tab lists a single order, and its status text reads as cancelled.
        TestServer.idleUntil(() -> count(list(closed)) == 1);
        assertEquals("已取消", text(row(list(closed), 0), R.id.tvType));
    }

    @Test
    public void listOrdersByStatus() {
        View orders = open(new Intent());
        // Header counts for each status filter of the default page; the two orders under l_post
        // are the ones the later tests filter down to.
        assertEquals("1", text(orders, R.id.tvConfirm));
        assertEquals("1", text(orders, R.id.tvShare));
        assertEquals("2", text(orders, R.id.tvPost));
        assertEquals("1", text(orders, R.id.tvPosted));
        assertEquals("0", text(orders, R.id.tvPay));
        assertEquals("订单编号 BO1", text(row(list(orders), 0), R.id.orderNumber));
        // Tapping a status filter reloads the list, so the test waits for the new row count
        // instead of reading rows at once.
        orders.findViewById(R.id.l_post).performClick();
        TestServer.idleUntil(() -> count(list(orders)) == 2);
        assertEquals("待发货", text(row(list(orders), 0), R.id.tvType));
        // Row 1 of this filter is the store pick-up order, the row confirmStorePickUpDeal settles.
        assertEquals(View.VISIBLE, row(list(orders), 1).findViewById(R.id.isPick).getVisibility());
    }

    @Test
    public void cancelOrder() {
        View orders = open(new Intent());
        row(list(orders), 0).findViewById(R.id.tvCancel).performClick();
        // Cancelling from the list goes through a confirmation dialog, which confirm() accepts.
        confirm();
        awaitToast("已取消");
        // The cancelled order leaves this page, and its stored state becomes "4".
        TestServer.idleUntil(() -> count(list(orders)) == 0);
        assertEquals("4", s.find("broker_orders", "id", "1").get("state").getAsString());
    }

    @Test
    public void confirmStorePickUpDeal() {
        View orders = open(new Intent());
        orders.findViewById(R.id.l_post).performClick();
        TestServer.idleUntil(() -> count(list(orders)) == 2);
        row(list(orders), 1).findViewById(R.id.tvIsDeal).performClick();
        confirm();
        TestServer.idleUntil(() -> count(list(orders)) == 1);
        // Confirming the deal sets order 4's state to "3" and records 120.00 in profit row 4.
        assertEquals("3", s.find("broker_orders", "id", "4").get("state").getAsString());
        assertEquals("120.00", s.find("profits", "id", "4").get("gold").getAsString());
    }

    @Test
    public void viewLogistics() {
        View orders = open(new Intent());
        orders.findViewById(R.id.l_posted).performClick();
        TestServer.idleUntil(() -> count(list(orders)) == 1);
        // tvPosted is also the id of a header count, so the lookup must be scoped to the row; the
        // row's button opens LogisticsActivity with the order id as a string extra.
        row(list(orders), 0).findViewById(R.id.tvPosted).performClick();
        Intent logistics = next(screen);
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("7", logistics.getStringExtra("id"));
    }

    @Test
    public void callBuyer() {
        View orders = open(new Intent());
        orders.findViewById(R.id.l_post).performClick();
        TestServer.idleUntil(() -> count(list(orders)) == 2);
        row(list(orders), 0).findViewById(R.id.tvConnect).performClick();
        // The same buyer number is expected when the store dials from StoreOrderActivityTest.
        assertEquals("tel:13900000031", next(screen).getDataString());
    }

    @Test
    public void openOrderDetail() {
        View orders = open(new Intent());
        // Tapping the row itself opens the detail with the order id as a String extra and the type
        // as an int extra, the same way OrderDetailInfoActivityTest opens it.
        row(list(orders), 0).performClick();
        Intent detail = next(screen);
        assertEquals(OrderDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    @Test
    public void resoldOrdersOpenOnForwardTab() {
        // ActivityType 1 makes the first page list only orders awaiting forwarding, so the first
        // row is BO2 instead of BO1.
        View orders = open(new Intent().putExtra(OrderActivity.ActivityType, 1));
        TestServer.idleUntil(() -> count(list(orders)) == 1);
        assertEquals("待转发", text(row(list(orders), 0), R.id.tvType));
        assertEquals("订单编号 BO2", text(row(list(orders), 0), R.id.orderNumber));
    }
}
