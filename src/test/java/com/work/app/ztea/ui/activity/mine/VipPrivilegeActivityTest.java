/*
 * Robolectric tests of the VIP privilege screen, run against stub data that TestServer.reset()
 * rebuilds before each test. Most tests log in user "1" and build the activity through open().
 * open() waits until the price view has text, which signals that loading is done. Each test then
 * clicks a control and checks the started Intent or the latest toast. The controller field is
 * shared with tearDown, which runs the activity through pause, stop and destroy, so every test
 * must assign it.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.widget.SelfAdaptionRecycler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipPrivilegeActivityTest {
    /**
     * Handle to the stub data; a test edits a user record through it so that a reload has a new
     * value to show.
     */
    private StubServer s;
    /**
     * Assigned by open() or directly by a test; tearDown dereferences it, so a test that never
     * builds the activity would fail there with a NullPointerException.
     */
    private ActivityController<VipPrivilegeActivity> controller;

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    @After
    public void tearDown() {
        // Ends the lifecycle that setup() started, so no activity stays resumed into the next
        // test.
        controller.pause().stop().destroy();
    }

    private VipPrivilegeActivity open() {
        // setup() runs create, start, resume and visible, so the load has already been requested
        // when it returns.
        controller = Robolectric.buildActivity(VipPrivilegeActivity.class).setup();
        final TextView price = controller.get().findViewById(R.id.tv_price);
        // The data arrives asynchronously; polling on a non-empty price avoids asserting against
        // views that are still empty.
        TestServer.idleUntil(() -> price.length() > 0);
        return controller.get();
    }

    @Test
    public void loadShowsTheLevelAndWhatTheNextOneTakes() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        assertEquals("尊享会员权益", text(a, R.id.tv_title));
        assertEquals("尊金会员", text(a, R.id.tv_vip));
        assertEquals("5000.00", text(a, R.id.tv_recharge));
        assertEquals("，成为尊金会员", text(a, R.id.tv_tq));
        // The stub returns two privilege rows for this user.
        assertEquals(2, ((SelfAdaptionRecycler) a.findViewById(R.id.view_list)).getAdapter().getItemCount());
    }

    @Test
    public void levelChangeReloads() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        // Raises the stored level to "2", then posts an EventCenter with code 24; the wait ends
        // only when the title shows the new level, which proves the screen reloaded.
        s.find("users", "id", "1").addProperty("level", "2");
        EventBus.getDefault().post(new EventCenter(24));
        TestServer.idleUntil(() -> text(a, R.id.tv_title).equals("尊金会员权益"));
        // At the new level the recharge block is INVISIBLE rather than GONE, so it keeps its
        // layout space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_recharge).getVisibility());
    }

    @Test
    public void prepayOpensMemberWithWhatIsLeft() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        a.findViewById(R.id.tv_set_vip).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isVip", false));
        // The money extra carries the same "5000.00" that tv_recharge shows on screen.
        assertEquals("5000.00", next.getStringExtra("money"));
    }

    @Test
    public void prepayWhileTheRulesShowNeedsThemAgreed() {
        // No login here, so the load ends in the "请先登录" toast and not in a price; open() is
        // skipped because its wait on the price would never end.
        controller = Robolectric.buildActivity(VipPrivilegeActivity.class).setup();
        VipPrivilegeActivity a = controller.get();
        TestServer.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_set_vip).performClick();
        // With the rules not agreed, the click only shows a toast and starts nothing.
        assertEquals("请先同意尊金交易规则", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void topUpOpensMember() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        a.findViewById(R.id.tv_save).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the prepay button, the top-up button passes no money extra.
        assertFalse(next.hasExtra("money"));
    }

    @Test
    public void rulesOpenTheRulesPage() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        a.findViewById(R.id.tv_jy).performClick();
        // The rules page is not started at the moment of the click, so the test polls for it
        // before reading it.
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("会员规则", next.getStringExtra("BUNDLE_KEY_TITLE"));
        // Only the end of the URL is checked, so the assertion does not depend on the host part.
        assertTrue(next.getStringExtra("BUNDLE_KEY_URL").endsWith("/pages/vip.html"));
    }

    @Test
    public void serviceOpensTheQqChat() {
        TestServer.login("1");
        VipPrivilegeActivity a = open();
        a.findViewById(R.id.intoKefu).performClick();
        // Only the scheme of the Intent's data URI is checked.
        assertEquals("mqqwpa", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }
}
