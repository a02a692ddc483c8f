/*
 * Tests for the bookings screen, which has a custom tab (the default) and a proxy tab over one
 * rv_list, with the row count shown in tv_right. Rows offer edit or view, delete or quota
 * allocation, and review of offline payment proof. Each of these either starts another screen with
 * the booking's id and submit state, or changes the stub server's bookings table, after which the
 * list reloads. Reloads happen after submit and delete, after picking a tab, and after event code
 * 26 is posted on the default bus.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyOrderActivityTest {

    private StubServer s;
    private MyOrderActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // Two custom bookings are seeded. The looper idle that follows lays them out as children.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleMainLooper();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int visibility(int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    /** The proxy tab; picking it reloads the list. */
    private void proxyTab() {
        activity.findViewById(R.id.rb_proxy_order).performClick();
        // The proxy rows also number two, so the count alone cannot tell them apart from the
        // custom rows. The wait also checks that row 0 shows the proxy values (number "10" against
        // "50" on the custom tab), so stale custom rows are never read.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2 && "2".equals(((TextView) activity.findViewById(R.id.tv_right)).getText().toString())
                && list.getChildCount() == 2 && text(0, R.id.tv_item_title_content).equals("7542青饼") && text(0, R.id.tv_number).equals("10"));
    }

    @Test
    public void loadBookings() {
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("7542青饼", text(0, R.id.tv_item_title_content));
        assertEquals("茶友一号", text(0, R.id.tv_name));
        assertEquals("50", text(0, R.id.tv_number));
        // Row 0 is unsubmitted, so it can be edited and deleted. Row 1 is submitted, so it only
        // offers "查看" and hides delete.
        assertEquals("未提交", text(0, R.id.tv_status));
        assertEquals("编辑", text(0, R.id.tv_edit_item));
        assertEquals("删除", text(0, R.id.tv_delete_item));
        assertEquals("查看", text(1, R.id.tv_edit_item));
        assertEquals(View.GONE, visibility(1, R.id.tv_delete_item));
    }

    @Test
    public void switchToProxyBookings() {
        proxyTab();
        // On the proxy tab the delete slot is relabelled for quota allocation, and the allocation
        // count and review button become visible.
        assertEquals("分配配额", text(0, R.id.tv_delete_item));
        assertEquals(View.VISIBLE, visibility(0, R.id.layout_fp_num));
        assertEquals("10", text(0, R.id.tv_fp_num));
        assertEquals(View.VISIBLE, visibility(0, R.id.tv_sh_item));
        assertEquals("编辑", text(1, R.id.tv_edit_item));
    }

    @Test
    public void openSummaryPage() {
        // The summary button opens a web page instead of switching the list, and the custom tab
        // stays checked afterwards.
        activity.findViewById(R.id.rb_custom_all_order).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("汇总订单", next.getStringExtra("BUNDLE_KEY_TITLE"));
        // The summary URL ends with user 1's token, which is read from the stub server's users
        // table.
        assertTrue(next.getStringExtra("BUNDLE_KEY_URL").endsWith("/token/" + s.find("users", "id", "1").get("token").getAsString()));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_custom_order)).isChecked());
    }

    @Test
    public void submitBookings() {
        activity.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting marks booking 1322 with is_submit "1".
        assertEquals("1", s.find("bookings", "id", "1322").get("is_submit").getAsString());
        // The list then reloads, and the submitted row switches to view-only with the
        // pending-review status.
        TestServer.idleUntil(() -> list.getChildCount() == 2 && "查看".equals(text(0, R.id.tv_edit_item)));
        assertEquals("待审核", text(0, R.id.tv_status));
    }

    @Test
    public void submitNothingLeft() {
        activity.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second submit finds nothing left unsubmitted and shows a different toast.
        activity.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> "没有可提交的征订".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editBooking() {
        list.getChildAt(0).findViewById(R.id.tv_edit_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1322", next.getStringExtra("id"));
        // The custom booking opens the custom detail screen with submit "0", and a proxy booking
        // opens the VIP proxy detail screen.
        assertEquals("0", next.getStringExtra("submit"));
        proxyTab();
        list.getChildAt(1).findViewById(R.id.tv_edit_item).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1311", next.getStringExtra("id"));
    }

    @Test
    public void deleteBooking() {
        list.getChildAt(0).findViewById(R.id.tv_delete_item).performClick();
        TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes the booking record from the stub server, and the list then drops to one
        // item.
        assertNull(s.find("bookings", "id", "1322"));
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void allocateQuota() {
        proxyTab();
        list.getChildAt(0).findViewById(R.id.tv_delete_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1312", next.getStringExtra("id"));
        // Quota allocation reuses the VIP proxy detail screen but passes submit "2" to it.
        assertEquals("2", next.getStringExtra("submit"));
    }

    @Test
    public void reviewOfflinePayment() {
        proxyTab();
        list.getChildAt(0).findViewById(R.id.tv_sh_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BK1312", next.getStringExtra("orders_goods_num"));
        assertTrue(next.getStringExtra("imgbig").endsWith("pay1312_big.png"));
        // The approval is simulated by editing the stub record directly and posting event 26. That
        // is the same code the review screen posts, and it makes this list reload and hide the
        // review button.
        s.find("bookings", "id", "1312").addProperty("check_offlinepays", "0");
        EventBus.getDefault().post(new EventCenter(26));
        TestServer.idleUntil(() -> list.getChildCount() == 2 && visibility(0, R.id.tv_sh_item) == View.GONE);
    }
}
