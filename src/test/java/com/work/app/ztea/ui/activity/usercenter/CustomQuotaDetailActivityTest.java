/*
 * Tests the screen that shares one booking order's quota among dealers: totals and rows, the empty
 * case, adding bookings through the dealer picker, editing, deleting, answering change requests
 * and sharing. open builds the activity with the order id plus the goods name and price extras,
 * waits for the expected row count and idles so rows are laid out. Each change goes through a
 * dialog confirmed with the shared button helper, then waits for the list or totals to refresh.
 * Results are checked on screen and in the server's bookings records, and settleImages lets image
 * loads end inside the test that started them.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.utils.CustomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.ui.activity.usercenter.CustomProxyDetailActivityTest.button;
import static com.work.app.ztea.ui.activity.usercenter.CustomProxyDetailActivityTest.confirmPrompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CustomQuotaDetailActivityTest {

    /**
     * Server handle returned by reset, used to read bookings after each change.
     */
    private StubServer s;
    private CustomQuotaDetailActivity activity;
    private RecyclerView list;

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

    /**
     * rows is the count expected once loaded; 0 is valid for an order with no bookings.
     */
    private void open(String id, int rows) {
        activity = Robolectric.buildActivity(CustomQuotaDetailActivity.class, new Intent().putExtra("id", id)
                .putExtra("goodsName", "7572熟饼").putExtra("goodsPrice", "[{\"title\":\"一级\",\"value\":\"14.00\"}]")).setup().get();
        list = activity.findViewById(R.id.rv_list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        idleMainLooper();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same wait and layout pass as open, for use after a change makes the list reload.
     */
    private void reloaded(int rows) {
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        idleMainLooper();
    }

    /** Dealers picked on CheckLevelActivity, then the add dialog filled and confirmed. */
    private void add(String count, String price, String... ids) {
        // Clicking add starts the dealer picker for a result; instead of running it, the test
        // fills CustomUtils.stringIds with the picks and delivers RESULT_OK, after which the add
        // dialog appears.
        activity.findViewById(R.id.tv_addBtn).performClick();
        // This consumes the pick intent, which receiveResult needs in order to route the result
        // back to the activity.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Cleared first so picks left in the static list by earlier work do not add extra dealers.
        CustomUtils.stringIds.clear();
        for (String id : ids) {
            CustomUtils.stringIds.add(id);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_count)).setText(count);
        ((EditText) dialog.findViewById(R.id.et_price)).setText(price);
        button(dialog, "确定").performClick();
    }

    @Test
    public void loadBookingsAndTotals() {
        open("1321", 2);
        assertEquals("已分配数量(30)", text(R.id.assigned_count));
        assertEquals("已确认数量(20)", text(R.id.confirmed_count));
        assertEquals("未分配数量(70)", text(R.id.unassign_count));
        // The payable amount agrees with 20 confirmed × 14.00, the value in the goodsPrice extra.
        assertEquals("应支付金额(280.00)", text(R.id.payable_amount));
        assertEquals("李四", text(0, R.id.tv_userName));
        assertEquals("尊钻会员", text(0, R.id.tv_userLevel));
        assertEquals("待确认", text(0, R.id.tv_status));
        assertEquals("12", text(0, R.id.tv_expectNum));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_feedbackBtn).getVisibility());
        assertEquals("已付款", text(1, R.id.tv_status));
        assertEquals("20", text(1, R.id.tv_confirmNum));
        // Row 1 is paid and hides its delete button, so deleteBooking can only use row 0.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_deleteBtn).getVisibility());
    }

    @Test
    public void noBookingsYet() {
        open("1", 0);
        TestServer.idleUntil(() -> activity.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.v_quota_info).getVisibility());
    }

    @Test
    public void addBookings() {
        open("1321", 2);
        activity.findViewById(R.id.tv_addBtn).performClick();
        // peek leaves the intent queued so add can consume it next.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CheckLevelActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("下级经销商", pick.getStringExtra("name"));
        // Two dealers at 5 each: rows go from 2 to 4 and assigned goes from 30 + 2 × 5 = 40; the
        // new record 1334 belongs to dealer "1".
        add("5", "15", "1", "1302");
        reloaded(4);
        assertEquals("已分配数量(40)", text(R.id.assigned_count));
        JsonObject added = s.find("bookings", "id", "1334");
        assertEquals("1", added.get("user_id").getAsString());
        assertEquals("5", added.get("quantity").getAsString());
        assertEquals("1321", added.get("book_order_id").getAsString());
    }

    @Test
    public void addBelowCostAsksFirst() {
        open("1321", 2);
        // Price 10 is below the 14.00 row price and leads to a confirm prompt before saving; one
        // dealer adds one row, giving 3.
        add("5", "10", "1302");
        confirmPrompt();
        reloaded(3);
    }

    @Test
    public void addMoreThanQuotaLeft() {
        open("1321", 2);
        // 80 exceeds the 70 unassigned; the refusal toast is awaited because it may only appear
        // after a server reply.
        add("80", "15", "1302");
        TestServer.idleUntil(() -> "未分配数量不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editBooking() {
        open("1321", 2);
        list.getChildAt(0).findViewById(R.id.view_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10", ((EditText) dialog.findViewById(R.id.et_count)).getText().toString());
        // The dialog is prefilled from booking 1331 with count 10 and price 14.00; raising the
        // count to 15 lifts assigned from 30 to 35.
        assertEquals("14.00", ((EditText) dialog.findViewById(R.id.et_price)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_count)).setText("15");
        button(dialog, "确定").performClick();
        TestServer.idleUntil(() -> "已分配数量(35)".equals(text(R.id.assigned_count)));
        assertEquals("15", s.find("bookings", "id", "1331").get("quantity").getAsString());
    }

    @Test
    public void deleteBooking() {
        open("1321", 2);
        list.getChildAt(0).findViewById(R.id.tv_deleteBtn).performClick();
        // Deleting goes through a confirm dialog; only after it does the list reload to one row.
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        reloaded(1);
        assertNull(s.find("bookings", "id", "1331"));
    }

    @Test
    public void passChangeRequest() {
        open("1321", 2);
        list.getChildAt(0).findViewById(R.id.tv_feedbackBtn).performClick();
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        // Passing row 0's request raises it from 10 to its expected 12, so assigned goes from 30
        // to 32; the booking's status becomes "0" and its first back entry gets status 1.
        TestServer.idleUntil(() -> "已分配数量(32)".equals(text(R.id.assigned_count)));
        assertEquals("已分配", text(0, R.id.tv_status));
        JsonObject share = s.find("bookings", "id", "1331");
        assertEquals("0", share.get("status").getAsString());
        assertEquals(1, share.getAsJsonArray("back").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void rejectChangeRequest() {
        open("1321", 2);
        list.getChildAt(0).findViewById(R.id.tv_feedbackBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking reject reveals the reason field; its text is left as it is and later shows as
        // the row's feedback.
        dialog.findViewById(R.id.rb_reject).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.et_reson).getVisibility());
        button(dialog, "确定").performClick();
        // Two rows and the rejected status are awaited together, since both change with the
        // reload.
        TestServer.idleUntil(() -> list.getChildCount() == 2 && "驳回申请".equals(text(0, R.id.tv_status)));
        assertEquals("抱歉！本款产品配额库存不足，无法通过您的新增数量申请！", text(0, R.id.tv_feedback));
    }

    @Test
    public void shareBooking() {
        open("1321", 2);
        list.getChildAt(0).findViewById(R.id.tv_shareBtn).performClick();
        TestServer.idleUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
