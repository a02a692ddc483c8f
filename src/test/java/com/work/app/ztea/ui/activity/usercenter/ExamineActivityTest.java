/*
 * Tests for the payment-proof review screen, which is opened with an order number plus small and
 * large image URLs. Tapping the image opens the image browser. Tapping confirm sends an approval
 * to the stub server; when the approval succeeds, the screen finishes and event code 26 is posted,
 * and the PostedEvents rule captures that code. For an order with no pending proof, the screen
 * stays open, shows a toast and posts nothing.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;

import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.PostedEvents;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamineActivityTest {

    /**
     * The stub server handle is kept so tests can read the booking records after an action.
     */
    private StubServer s;
    /**
     * The rule collects the codes of events posted during each test, so tests can assert that a
     * code was or was not sent.
     */
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    private ExamineActivity open(String ordersGoodsNum) {
        return Robolectric.buildActivity(ExamineActivity.class, new Intent()
                .putExtra("orders_goods_num", ordersGoodsNum).putExtra("img", "http://x/s.png").putExtra("imgbig", "http://x/b.png")).setup().get();
    }

    @Test
    public void showProof() {
        ExamineActivity activity = open("BK1312");
        activity.findViewById(R.id.iv_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNImageBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The browser receives the "imgbig" URL, not the "img" thumbnail.
        assertEquals("http://x/b.png", next.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void approvePayment() {
        ExamineActivity activity = open("BK1312");
        activity.findViewById(R.id.tv_ok).performClick();
        // The screen finishing is the only signal the test uses to know that the approval round
        // trip is complete.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("已付款", s.find("bookings", "id", "1312").get("show_state").getAsString());
        // Approval also resets the booking's check_offlinepays field to "0", besides changing its
        // shown state.
        assertEquals("0", s.find("bookings", "id", "1312").get("check_offlinepays").getAsString());
        assertTrue(events.codes.contains(26));
    }

    @Test
    public void nothingToReview() {
        // In the seeded data, order BK1311 has no proof awaiting review, so confirm must fail
        // without finishing the screen.
        ExamineActivity activity = open("BK1311");
        activity.findViewById(R.id.tv_ok).performClick();
        TestServer.idleUntil(() -> "没有待审核的支付凭证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(events.codes.contains(26));
    }
}
