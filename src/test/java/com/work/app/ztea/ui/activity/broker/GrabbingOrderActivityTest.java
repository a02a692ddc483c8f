/*
 * Tests of the grab-order list. Each test starts the screen and waits until the adapter holds the
 * expected number of rows from the server, then checks row texts and visibility or taps a row's
 * controls. With no extras, three rows load: a purchase request at row 0, a sale listing at row 1
 * and an already grabbed request at row 2. The extra type set to 1 or 2 switches to forwarded or
 * sale records, with one row each. Taps are followed through the started intent, the latest popup
 * window, a returned activity result or the server data.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabbingOrderActivityTest extends BrokerTestBase {

    /**
     * The waited-for count must equal what the server holds for the screen's type, otherwise the
     * wait never ends with the expected rows.
     */
    private RecyclerView open(GrabbingOrderActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(list) == rows);
        return list;
    }

    @Test
    public void listRequestsToGrab() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class);
        RecyclerView list = open(screen, 3);
        View buy = row(list, 0);
        assertEquals("求购10盒安溪铁观音", text(buy, R.id.tvContent));
        // The phone text stays hidden on a request not yet grabbed.
        assertEquals(View.GONE, buy.findViewById(R.id.tvPhone).getVisibility());
        // Row 2 is already grabbed, so its grab marker is shown with the grabbed text.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.grabeText).getVisibility());
        assertEquals("已抢单", text(row(list, 2), R.id.grabeText));
        assertEquals("出售5饼云南普洱 熟茶饼", text(row(list, 1), R.id.tvContent));
    }

    @Test
    public void requestDetailsPopup() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class);
        RecyclerView list = open(screen, 3);
        row(list, 0).findViewById(R.id.tvDetails).performClick();
        // The details popup is not an activity, so it is taken as the application's latest popup
        // window and its content view is searched like a screen.
        PopupWindow details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(details.isShowing());
        assertEquals("茗香茶庄", text(details.getContentView(), R.id.tv_store));
        assertEquals("要今年新茶", text(details.getContentView(), R.id.tv_remarks));
        // A long press on the area copies it, which the screen confirms with a toast.
        details.getContentView().findViewById(R.id.tv_area).performLongClick();
        assertEquals("已复制", toast());
        // The photo strip is a RecyclerView of its own; row() lays it out so that its first photo
        // exists and can be tapped, which starts the image browser.
        row(details.getContentView().findViewById(R.id.rv_photo), 0).performClick();
        assertEquals(MNImageBrowserActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void grabPurchaseRequestOpensConfirm() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class);
        RecyclerView list = open(screen, 3);
        // On a purchase request the action does not grab at once; it starts the confirm screen for
        // a result, with the request id as an extra.
        row(list, 0).findViewById(R.id.status).performClick();
        Intent confirm = next(screen);
        assertEquals(GrabbingOrderInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", confirm.getStringExtra("id"));
        // Marking user 1 as seller of request 1 in the data, then returning RESULT_OK, leads the
        // list to load again and show row 0 as grabbed.
        s.find("requests", "id", "1").addProperty("seller_id", "1");
        shadowOf(screen).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        TestServer.idleUntil(() -> row(list, 0).findViewById(R.id.grabeText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void grabSaleListingGoesToCheckout() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class);
        RecyclerView list = open(screen, 3);
        // On a sale listing the grab is posted directly: the success toast comes first, then
        // checkout is started with the sale id and the order built from the answer.
        row(list, 1).findViewById(R.id.status).performClick();
        awaitToast("成功");
        Intent checkout = next(screen);
        assertEquals(GoodsBalanceActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("2", checkout.getStringExtra("saleId"));
        OrderDetailEntity.OrderDetail order = (OrderDetailEntity.OrderDetail) checkout.getSerializableExtra("goodsOrder");
        assertEquals("900.00", order.getTotal_money());
        // The server data now records user 1 as seller of request 2.
        assertEquals("1", s.find("requests", "id", "2").get("seller_id").getAsString());
    }

    @Test
    public void callGrabber() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class);
        RecyclerView list = open(screen, 3);
        // On a grabbed row the action dials the grabber, so the started intent carries a tel: uri.
        row(list, 2).findViewById(R.id.status).performClick();
        assertEquals("tel:13800000021", next(screen).getDataString());
    }

    @Test
    public void shareForwardedRecord() {
        // The extra type 1 loads forwarded records; tapping the action shares one, which the test
        // sees as event code 31.
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class, new Intent().putExtra("type", 1));
        RecyclerView list = open(screen, 1);
        assertEquals("求购3盒大红袍", text(row(list, 0), R.id.tvContent));
        row(list, 0).findViewById(R.id.status).performClick();
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void saleRecords() {
        GrabbingOrderActivity screen = start(GrabbingOrderActivity.class, new Intent().putExtra("type", 2));
        RecyclerView list = open(screen, 1);
        assertEquals("出售6盒白毫银针", text(row(list, 0), R.id.tvContent));
        // Sale records hide the action button entirely.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.status).getVisibility());
    }
}
