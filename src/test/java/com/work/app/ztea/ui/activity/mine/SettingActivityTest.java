/*
 * Robolectric tests of the settings screen with user 1 logged in on a reset stub server. Each test
 * clicks one row, confirms its dialog where there is one, and checks the started activity, the
 * stored login token, the cache folder or the server's users table.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private StubServer s;
    private SettingActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    private void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Waits until some activity has been started, peeking so the intent stays queued, then takes
     * it; this also covers rows that only start a screen after a server reply.
     */
    private Intent clickAndWait(int id) {
        activity.findViewById(id).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    @Test
    public void showsVersion() {
        open();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void accountSecurityOpens() {
        open();
        assertEquals(AqSettingActivity.class.getName(), clickAndWait(R.id.layout_set_1).getComponent().getClassName());
    }

    @Test
    public void feedbackOpens() {
        open();
        assertEquals(FeedBackActivity.class.getName(), clickAndWait(R.id.layout_set_3).getComponent().getClassName());
    }

    @Test
    public void clearCache() throws IOException {
        open();
        // A 2048-byte file makes the cache folder nonempty before it is cleared.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "img.tmp"))) {
            out.write(new byte[2048]);
        }
        activity.findViewById(R.id.layout_set_4).performClick();
        confirm();
        // After clearing, the size label reads zero bytes with two decimals and the folder holds
        // no files.
        assertEquals("0.00B", ((TextView) activity.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals(0, activity.getCacheDir().list().length);
    }

    @Test
    public void logoutReturnsToMainLoggedOut() {
        open();
        // Logout is checked right after confirm and one idle, with no wait for a server reply.
        activity.findViewById(R.id.layout_set_5).performClick();
        confirm();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserService.getUserInfo().getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAccountRemovesItAndLogsOut() {
        open();
        activity.findViewById(R.id.layout_set_6).performClick();
        confirm();
        // Cancelling waits for the server: MainActivity starts only after the reply, and the users
        // row with id 1 must be gone.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(s.find("users", "id", "1"));
        assertNull(UserService.getUserInfo().getToken());
    }

    @Test
    public void refusedCancelStaysOnSettings() {
        open();
        // the server no longer knows this login
        s.find("users", "id", "1").addProperty("token", "another");
        activity.findViewById(R.id.layout_set_6).performClick();
        confirm();
        TestServer.idleUntil(() -> ShadowToast.showedToast("请先登录"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rulePageOpens() {
        open();
        Intent next = clickAndWait(R.id.layout_agentRule);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("经纪人交易规则", next.getStringExtra("BUNDLE_KEY_TITLE"));
        // The expected URL is read from the stub's sites row of type agentRule, so the screen must
        // pass the server's link through unchanged.
        assertEquals(s.find("sites", "type", "agentRule").get("link").getAsString(), next.getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void conventionListOpens() {
        open();
        assertEquals(ContrastActivity.class.getName(), clickAndWait(R.id.layout_zxhgy).getComponent().getClassName());
    }
}
