/*
 * Tests the dealer's view of one booking, 1333 for user "1": loading, closing on another user's
 * booking, confirming a count and checking out, requesting a different count, change history,
 * paying, and minor actions. open builds the activity and waits until the goods title fills or the
 * activity finishes, so it serves both the normal and the closing case. share() reads booking 1333
 * from the server on every call, so tests can preset its fields before open and inspect them after
 * actions. checkout waits for the next started activity and returns the order handed to
 * GoodsBalanceActivity.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.ui.activity.usercenter.CustomProxyDetailActivityTest.button;
import static com.work.app.ztea.ui.activity.usercenter.CustomProxyDetailActivityTest.confirmPrompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeclareActivityTest {

    private StubServer s;
    private DeclareActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /** Images still loading must arrive in this test, not while the next one sets up. */
    @After
    public void settleImages() {
        TeaViews.settle();
    }

    private void open(String id) {
        activity = Robolectric.buildActivity(DeclareActivity.class, new Intent().putExtra("id", id)).setup().get();
        // Without the isFinishing branch, the closing case would wait until idleUntil gives up.
        TestServer.idleUntil(() -> text(R.id.tv_goods_title).length() > 0 || activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The tests change fields on this record before open to preset what the screen loads.
     */
    private JsonObject share() {
        return s.find("bookings", "id", "1333");
    }

    /** Types a count into the change dialog and confirms it. */
    private void askCount(String count) {
        activity.findViewById(R.id.tv_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_count)).setText(count);
        button(dialog, "确定").performClick();
    }

    private OrderDetailEntity.OrderDetail checkout() {
        // Checkout starts after a server reply, so the test polls with peek and only then consumes
        // the intent with get.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsBalanceActivity.class.getName(), next.getComponent().getClassName());
        return (OrderDetailEntity.OrderDetail) next.getSerializableExtra("goodsOrder");
    }

    @Test
    public void loadBooking() {
        open("1333");
        assertEquals("7572熟饼", text(R.id.tv_goods_title));
        assertEquals("¥ 18.00元", text(R.id.tv_goods_price));
        assertEquals("12.50", text(R.id.booking_price));
        assertEquals("10", text(R.id.booking_count));
        // The amount is 12.50 × 10 = 125.00.
        assertEquals("125.00", text(R.id.booking_amount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sure).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_change).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_continue).getVisibility());
    }

    @Test
    public void someoneElsesBookingCloses() {
        // Booking 1331 belongs to another user, so the screen toasts and finishes, and open
        // returns through its isFinishing branch.
        open("1331");
        assertTrue(activity.isFinishing());
        assertEquals("征订不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedAmountFollowsTheCount() {
        open("1333");
        type(R.id.confirmed_count, "4");
        // 4 × 12.50 = 50.00; the tip stays hidden while the count is within the booked 10 and
        // shows at 11.
        assertEquals("50.00", text(R.id.confirmed_amount));
        assertEquals(View.GONE, activity.findViewById(R.id.confirmed_tip).getVisibility());
        type(R.id.confirmed_count, "11");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmed_tip).getVisibility());
    }

    @Test
    public void confirmCountAndOrder() {
        open("1333");
        type(R.id.confirmed_count, "11");
        activity.findViewById(R.id.tv_sure).performClick();
        // 11 is refused with a toast; 8 then goes through, giving 8 × 12.50 = 100.00, status "4",
        // confirmed_count "8" and a new label on the pay button.
        assertEquals("确认的征订数量必须小于配额数量", ShadowToast.getTextOfLatestToast());
        type(R.id.confirmed_count, "8");
        activity.findViewById(R.id.tv_sure).performClick();
        OrderDetailEntity.OrderDetail order = checkout();
        assertEquals("100.00", order.getTotal_money());
        assertEquals("4", share().get("status").getAsString());
        assertEquals("8", share().get("confirmed_count").getAsString());
        assertEquals("已确认", text(R.id.tv_pay_continue));
    }

    @Test
    public void askForAnotherCount() {
        open("1333");
        askCount("5");
        // 5 is not above the booked 10 and is refused; 15 adds one history row and sets the
        // booking's status to "1".
        assertEquals("申请调整的数量应该要大于分配的征订数据", ShadowToast.getTextOfLatestToast());
        askCount("15");
        RecyclerView history = activity.findViewById(R.id.rlv_listview);
        TestServer.idleUntil(() -> history.getAdapter().getItemCount() == 1);
        idleMainLooper();
        assertEquals("申请", ((TextView) history.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("您申请将征订数量调整为15", ((TextView) history.getChildAt(0).findViewById(R.id.tv_reson)).getText().toString());
        assertEquals("1", share().get("status").getAsString());
    }

    @Test
    public void askAgainWhilePending() {
        open("1333");
        askCount("15");
        // Waiting on the server status makes sure the first request landed before the second; the
        // second then prompts and replaces the pending count (resize_count "20") while back keeps
        // one entry.
        TestServer.idleUntil(() -> "1".equals(share().get("status").getAsString()));
        idleMainLooper();
        askCount("20");
        confirmPrompt();
        TestServer.idleUntil(() -> "20".equals(share().get("resize_count").getAsString()));
        assertEquals(1, share().getAsJsonArray("back").size());
    }

    @Test
    public void showChangeHistory() {
        // Two history entries with statuses 1 and 2 are preset; row 0 shows the first's count 12,
        // and row 1 the second's count 15 with its reason.
        share().add("back", JsonParser.parseString("[{\"status\":1,\"count\":12,\"reason\":\"\",\"crdate\":\"1700000000\"},"
                + "{\"status\":2,\"count\":15,\"reason\":\"库存不足\",\"crdate\":\"1700100000\"}]"));
        open("1333");
        RecyclerView history = activity.findViewById(R.id.rlv_listview);
        idleMainLooper();
        assertEquals("征订数量调整通过，数量为12", ((TextView) history.getChildAt(0).findViewById(R.id.tv_reson)).getText().toString());
        assertEquals("驳回", ((TextView) history.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("征订数量申请为15，已被驳回，原因：库存不足", ((TextView) history.getChildAt(1).findViewById(R.id.tv_reson)).getText().toString());
    }

    @Test
    public void payConfirmedAndWaitingBookings() {
        // Status "3" with confirmed_count "10" puts the booking in its confirmed state before the
        // screen loads.
        share().addProperty("status", "3");
        share().addProperty("confirmed_count", "10");
        open("1333");
        assertEquals("已确认", text(R.id.tv_pay_continue));
        activity.findViewById(R.id.tv_pay_continue).performClick();
        String orderId = checkout().getOrder_id();
        // Reopening after checkout changes the pay button's label, and paying again returns the
        // order id made by the first checkout.
        open("1333");
        assertEquals("继续支付", text(R.id.tv_pay_continue));
        activity.findViewById(R.id.tv_pay_continue).performClick();
        assertEquals(orderId, checkout().getOrder_id());
    }

    @Test
    public void foldSpecs() {
        open("1333");
        activity.findViewById(R.id.layout_goods_detail).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_goods_info).getVisibility());
    }

    @Test
    public void customerService() {
        open("1333");
        activity.findViewById(R.id.customerService1).performClick();
        assertEquals("mqqwpa", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void readAloud() {
        // Goods 2 gets a voice field before loading, then the first "yuyin" log message is
        // checked.
        s.find("goods", "id", "2").addProperty("voice", "7572熟饼");
        open("1333");
        activity.findViewById(R.id.tv_yuyin).performClick();
        assertEquals(" 开始播放 ", ShadowLog.getLogsForTag("yuyin").get(0).msg);
    }
}
