/*
 * Tests that two rows of ContrastActivity open WebViewActivity with the right title, and for the
 * FAQ row with the link stored under type faq in the stub server's sites table. clickAndWait taps
 * a view, waits until a started activity is recorded, checks that it is the web view and returns
 * its intent for the caller's checks.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Intent;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContrastActivityTest {

    private StubServer s;
    private ContrastActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        activity = Robolectric.buildActivity(ContrastActivity.class).setup().get();
    }

    private Intent clickAndWait(int id) {
        activity.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void rulePageOpens() {
        Intent next = clickAndWait(R.id.layout_common_Problem);
        assertEquals("尊享会常见问题回复", next.getStringExtra("BUNDLE_KEY_TITLE"));
        // The expected URL is the seeded link, so the screen must open whatever link the server
        // returns for faq.
        assertEquals(s.find("sites", "type", "faq").get("link").getAsString(), next.getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void userAgreementOpens() {
        Intent next = clickAndWait(R.id.layout_set_2);
        assertEquals("用户须知", next.getStringExtra("BUNDLE_KEY_TITLE"));
    }
}
