/*
 * Covers the apply-to-buy list screen. open starts it through ApplyTestSupport and waits until its
 * list holds two rows from the server; the tests then tap rows and buttons and check where each
 * one leads. The notice and rule texts come from the server, with the rule taken from the
 * "apply_activities" record "2". Login state is set per test: none by default, a real-name
 * verified user, or plain user "1". That state changes what a row's button opens.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.work.app.ztea.ui.activity.applybuy.ApplyTestSupport.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyBuyActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    private ApplyBuyActivity open() {
        ApplyBuyActivity a = ApplyTestSupport.start(ApplyBuyActivity.class, null);
        RecyclerView list = a.findViewById(R.id.list_tags);
        // getAdapter must already be set when this is polled, or the lambda throws.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        return a;
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    @Test
    public void loadList() {
        ApplyBuyActivity a = open();
        assertEquals("第二期预约申购进行中，次日10:00公示结果", text(a, R.id.apply_notice_text));
        assertEquals(s.find("apply_activities", "id", "2").get("remark").getAsString(), text(a, R.id.apply_rule));
    }

    @Test
    public void bookOrViewResult() {
        // Login happens before open so the first list load already sees the verified user.
        ApplyTestSupport.loginRealNamed(s);
        // An apply for goods "204" makes the second row lead to a result rather than a booking.
        ApplyTestSupport.addApply(s, "7", "204");
        ApplyBuyActivity a = open();
        RecyclerView list = a.findViewById(R.id.list_tags);
        // Row 0 (goods "203", no apply) opens method selection carrying the goods id.
        row(list, 0).findViewById(R.id.tv_btn_goApply).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplySelectMethodActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("203", book.getStringExtra("id"));
        // Row 1 opens the result detail with the apply id "7" and goods id "204" that addApply
        // seeded.
        row(list, 1).findViewById(R.id.tv_btn_goApply).performClick();
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyResultDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("7", result.getStringExtra("id"));
        assertEquals("204", result.getStringExtra("goodsId"));
    }

    @Test
    public void bookWithoutRealNameGoesToVerification() {
        // Logged in, but not through loginRealNamed, so booking is expected to divert to
        // ShimingActivity.
        TestServer.login("1");
        ApplyBuyActivity a = open();
        row((RecyclerView) a.findViewById(R.id.list_tags), 0).findViewById(R.id.tv_btn_goApply).performClick();
        assertEquals(ShimingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openGoodsDetail() {
        ApplyBuyActivity a = open();
        // Tapping the row itself, not its button, opens goods detail; the class is compared by its
        // name string, with fromTypesVc expected to be 1.
        row((RecyclerView) a.findViewById(R.id.list_tags), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.work.app.ztea.ui.activity.goods.GoodsDetailActivity", detail.getComponent().getClassName());
        assertEquals("203", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("fromTypesVc", 0));
    }

    @Test
    public void openMyResults() {
        ApplyBuyActivity a = open();
        // The title-bar right action opens the list of the user's own applies.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(ApplyListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openFromMinePage() {
        // openFromMinePage locates the mine-page entry labelled "预约申购" and returns the intent it
        // starts.
        assertEquals(ApplyBuyActivity.class.getName(), ApplyTestSupport.openFromMinePage("预约申购").getComponent().getClassName());
    }
}
