/*
 * Tests the screen for one booking order opened by id: goods and quota figures, folding specs,
 * sharing, customer service, reading aloud, opening quota details and requesting more quota. open
 * builds the activity with the "id" extra and waits until the goods title has text. button,
 * buttons and confirmPrompt find dialog views by their text and are package-visible so
 * CustomQuotaDetailActivityTest and DeclareActivityTest reuse them. The events rule records posted
 * event codes so the share test can wait for one, and tearDown lets image loads finish inside the
 * test that started them.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.PostedEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomProxyDetailActivityTest {

    /**
     * Server handle returned by reset, used to read the bookings records after a request.
     */
    private StubServer s;
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    @After
    public void tearDown() {
        // images still loading must arrive in this test, not while the next one sets up
        TeaViews.settle();
    }

    /**
     * A filled goods title means the load finished; the ids "1", "2" and "1321" pick different
     * server records.
     */
    private CustomProxyDetailActivity open(String id) {
        CustomProxyDetailActivity activity = Robolectric.buildActivity(CustomProxyDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.idleUntil(() -> text(activity, R.id.tv_goods_title).length() > 0);
        return activity;
    }

    /** Types a count into the adjust dialog and confirms it. */
    private static void askCount(CustomProxyDetailActivity activity, String count) {
        // Opens the adjust dialog; the requested count goes into et_count and the dialog is
        // confirmed through its button text.
        activity.findViewById(R.id.tv_tiaozheng).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_count)).setText(count);
        button(dialog, "确定").performClick();
    }

    /**
     * Returns the first match; with no match get(0) throws IndexOutOfBoundsException, so a missing
     * button fails the test at once.
     */
    static View button(Dialog dialog, String text) {
        return buttons(dialog, text).get(0);
    }

    private static ArrayList<View> buttons(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole dialog window from its decor view, so buttons in the dialog frame and
        // in custom layouts are both found.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Waits for a shown prompt without a form (the delayed confirm) and confirms it. */
    static void confirmPrompt() {
        // All three conditions are needed: the latest dialog is showing, it has no et_count field
        // so it is not the count form, and it offers a confirm button; this tells the delayed
        // prompt apart from the form that led to it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.et_count) == null
                && !buttons(ShadowDialog.getLatestDialog(), "确定").isEmpty());
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
    }

    @Test
    public void loadGoodsAndQuota() {
        CustomProxyDetailActivity activity = open("2");
        assertEquals("7572熟饼", text(activity, R.id.tv_goods_title));
        assertEquals("¥ 18.00", text(activity, R.id.tv_goods_price));
        assertEquals("/饼", text(activity, R.id.tv_goods_unit));
        assertEquals("2020年07月01日", text(activity, R.id.tv_guige_6));
        // The expected figures agree with one another: 100 quota × 12.00 unit price = 1200.0, and
        // 100 − 30 assigned = 70 unassigned.
        assertEquals("12.00", text(activity, R.id.unit_price));
        assertEquals("100", text(activity, R.id.quota_count));
        assertEquals("1200.0", text(activity, R.id.quota_price));
        assertEquals("30", text(activity, R.id.assigned_count));
        assertEquals("70", text(activity, R.id.unassign_count));
        assertEquals("20", text(activity, R.id.dealer_book_count));
        assertEquals("280.00", text(activity, R.id.paid_amount));
    }

    @Test
    public void foldSpecs() {
        CustomProxyDetailActivity activity = open("2");
        activity.findViewById(R.id.layout_goods_detail).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_goods_info).getVisibility());
        assertEquals(R.drawable.icon_more, shadowOf(((ImageView) activity.findViewById(R.id.iv_other)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.layout_goods_detail).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_goods_info).getVisibility());
    }

    @Test
    public void share() {
        CustomProxyDetailActivity activity = open("2");
        activity.findViewById(R.id.iv_fenxiang).performClick();
        // Sharing passes once the events rule has recorded code 31; the wait fails if that code
        // never arrives.
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void customerService() {
        CustomProxyDetailActivity activity = open("2");
        activity.findViewById(R.id.iv_kefu).performClick();
        // Customer service starts an intent whose data uses the mqqwpa scheme.
        assertEquals("mqqwpa", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void readAloud() {
        CustomProxyDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_yuyin).performClick();
        // Reading aloud is checked through the first log message under the tag "yuyin".
        assertEquals(" 开始播放 ", ShadowLog.getLogsForTag("yuyin").get(0).msg);
    }

    @Test
    public void openQuotaDetails() {
        CustomProxyDetailActivity activity = open("1321");
        activity.findViewById(R.id.tv_xiangqing).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomQuotaDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1321", next.getStringExtra("id"));
        assertEquals("7572熟饼", next.getStringExtra("goodsName"));
        // goodsPrice travels as a JSON string; a contains check on the value pair avoids depending
        // on how the string is laid out.
        assertTrue(next.getStringExtra("goodsPrice").contains("\"value\":\"14.00\""));
    }

    @Test
    public void askForMoreQuota() {
        CustomProxyDetailActivity activity = open("1321");
        askCount(activity, "100");
        // 100 equals the quota shown for this order and is refused with a toast before any
        // request; 120 exceeds it and goes to the server.
        assertEquals("当调整数量大于配额才需申请", ShadowToast.getTextOfLatestToast());
        askCount(activity, "120");
        TestServer.idleUntil(() -> "120".equals(text(activity, R.id.add_apply_count)));
        // After the accepted request the booking's back array holds two entries, the first with
        // status "0".
        JsonArray back = s.find("bookings", "id", "1321").getAsJsonArray("back");
        assertEquals(2, back.size());
        assertEquals("0", back.get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void askAgainWhilePending() {
        CustomProxyDetailActivity activity = open("1321");
        askCount(activity, "120");
        TestServer.idleUntil(() -> "120".equals(text(activity, R.id.add_apply_count)));
        // A second request while the first is pending brings up a confirm prompt; afterwards the
        // shown count is 130 but back still has two entries, so the pending request was replaced
        // rather than appended.
        askCount(activity, "130");
        confirmPrompt();
        TestServer.idleUntil(() -> "130".equals(text(activity, R.id.add_apply_count)));
        assertEquals(2, s.find("bookings", "id", "1321").getAsJsonArray("back").size());
    }
}
