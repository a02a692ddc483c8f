/*
 * Tests the VIP booking detail screen for user "1" in the modes chosen by the "submit" extra. Null
 * opens a goods for a new booking, "0" an editable booking, "1" a submitted one shown read-only,
 * and "2" a booking whose quantity is allocated. Each test gets a fresh stub server, kept in s so
 * that saved bookings can be read back, and the rule collects posted event codes. For goods 1, new
 * and edited amounts follow 12.50 per unit.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static com.work.app.ztea.TeaViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipProxyDetailActivityTest {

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
     * The wait keys on the goods title, filled once the detail loads. Booking fields can arrive
     * later, so tests on existing bookings wait again.
     */
    private VipProxyDetailActivity open(String id, String submit) {
        VipProxyDetailActivity activity = Robolectric.buildActivity(VipProxyDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("submit", submit)).setup().get();
        TestServer.idleUntil(() -> text(activity, R.id.tv_item_title_proxy).length() > 0);
        return activity;
    }

    /**
     * Opens the buyer chooser and taps item which: index 3 is buyer 1301 and index 4 is 王五.
     */
    private static void pickBuyer(VipProxyDetailActivity activity, int which) {
        activity.findViewById(R.id.layout_dh_user).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
    }

    @Test
    public void loadGoodsForNewBooking() {
        VipProxyDetailActivity activity = open("1", null);
        assertEquals("7542青饼", text(activity, R.id.tv_item_title_proxy));
        assertEquals("12.50", text(activity, R.id.tv_price));
        assertEquals("357克/饼", text(activity, R.id.tv_guige));
    }

    @Test
    public void viewSubmittedBooking() {
        VipProxyDetailActivity activity = open("1312", "1");
        // The buyer name arrives after the title, so it gets its own wait.
        TestServer.idleUntil(() -> text(activity, R.id.tv_dh_user).length() > 0);
        assertEquals("赵六", text(activity, R.id.tv_dh_user));
        assertEquals("10", text(activity, R.id.et_number));
        assertEquals("120.00", text(activity, R.id.tv_dh_price));
        assertEquals("1301", text(activity, R.id.et_seller_2));
        // Submitted mode shows the second seller row, hides the confirm button and locks the
        // quantity field.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_sell_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sure).getVisibility());
        assertFalse(activity.findViewById(R.id.et_number).isEnabled());
    }

    @Test
    public void chooseBuyer() {
        VipProxyDetailActivity activity = open("1", null);
        pickBuyer(activity, 4);
        assertEquals("王五", text(activity, R.id.tv_dh_user));
    }

    @Test
    public void priceTimesQuantityAndIntermediaries() {
        VipProxyDetailActivity activity = open("1", null);
        type(activity, R.id.et_number, "4");
        // 4 × 12.50 = 50.00.
        assertEquals("50.00", text(activity, R.id.tv_dh_price));
        // Other settings reveals the intermediary fields.
        activity.findViewById(R.id.tv_other_set).performClick();
        activity.findViewById(R.id.et_sell_rate1).requestFocus();
        // Typed while the rate field has focus; the intermediary price becomes 0.1 × 50.00 = 5.0.
        type(activity, R.id.et_sell_rate1, "0.1");
        assertEquals("5.0", text(activity, R.id.et_sell_price1));
    }

    @Test
    public void addBooking() {
        VipProxyDetailActivity activity = open("1", null);
        pickBuyer(activity, 3);
        type(activity, R.id.et_number, "4");
        activity.findViewById(R.id.tv_sure).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The stub gives the new booking id 1334. The buyer is the id of picked item 3, the money
        // is 4 × 12.50, and is_submit "0" marks it as not yet submitted.
        JsonObject added = s.find("bookings", "id", "1334");
        assertEquals("1301", added.get("buyer").getAsString());
        assertEquals("50.00", added.get("real_money").getAsString());
        assertEquals("0", added.get("is_submit").getAsString());
    }

    @Test
    public void addBookingNeedsBuyer() {
        VipProxyDetailActivity activity = open("1", null);
        type(activity, R.id.et_number, "4");
        activity.findViewById(R.id.tv_sure).performClick();
        // The missing buyer is reported at once by toast, with no wait.
        assertEquals("请选择订货对象", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editBooking() {
        VipProxyDetailActivity activity = open("1311", "0");
        // Waits for the stored quantity to load before overwriting it.
        TestServer.idleUntil(() -> text(activity, R.id.et_number).length() > 0);
        type(activity, R.id.et_number, "6");
        activity.findViewById(R.id.tv_sure).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", s.find("bookings", "id", "1311").get("quantity").getAsString());
        // 6 × 12.50 = 75.00 is stored, and event 26 is posted after the save.
        assertEquals("75.00", s.find("bookings", "id", "1311").get("real_money").getAsString());
        assertTrue(events.codes.contains(26));
    }

    @Test
    public void allocateQuota() {
        VipProxyDetailActivity activity = open("1312", "2");
        TestServer.idleUntil(() -> text(activity, R.id.et_number).length() > 0);
        // In mode "2" the confirm button reads 分配配额.
        assertEquals("分配配额", text(activity, R.id.tv_sure));
        type(activity, R.id.et_number, "12");
        activity.findViewById(R.id.tv_sure).performClick();
        // 12 exceeds the allocatable amount and is refused with a toast. 8 is then accepted, so
        // the limit lies between 8 and 11.
        TestServer.idleUntil(() -> "数量不能大于分配数量".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.et_number, "8");
        activity.findViewById(R.id.tv_sure).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("8", s.find("bookings", "id", "1312").get("quantity").getAsString());
        // Allocation stores the quantity and sets show_state to 已分配.
        assertEquals("已分配", s.find("bookings", "id", "1312").get("show_state").getAsString());
        assertTrue(events.codes.contains(26));
    }
}
