/*
 * Shares four Robolectric tests between the two application screens, with each subclass passing
 * the screen class, the agreement title, the page path and the kind. setUp resets the stub server,
 * logs in user 1, starts the screen and waits until tv_count has text, so every test begins with
 * the applicant data already loaded. The tests then check the loaded applicant, the agreement
 * link, the refusal when the agreement is not accepted, and that a submission stores a row in the
 * applications table carrying the subclass's kind.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared tests of the two application screens (shop, zunjin): same page, its own agreement and kind. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApplyAgreementTest {

    private final Class<? extends Activity> screen;
    /**
     * Title handed to the web view, and the text after 请同意 in the refusal toast.
     */
    private final String agreement;
    /**
     * Only the end of the web view URL is compared with this path, so the host part may be
     * anything.
     */
    private final String page;
    private final String kind;
    private StubServer s;
    private Activity a;

    ApplyAgreementTest(Class<? extends Activity> screen, String agreement, String page, String kind) {
        this.screen = screen;
        this.agreement = agreement;
        this.page = page;
        this.kind = kind;
    }

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(screen).setup().get();
        TextView count = a.findViewById(R.id.tv_count);
        // tv_count is empty until the applicant data arrives, so this wait keeps loadApplicant
        // from reading blank views.
        TestServer.idleUntil(() -> count.getText().length() > 0);
    }

    @Test
    public void loadApplicant() {
        assertEquals("茶友一号", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("尊享会员", ((TextView) a.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void readAgreement() {
        a.findViewById(R.id.tv_xy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(agreement, next.getStringExtra("BUNDLE_KEY_TITLE"));
        assertTrue(next.getStringExtra("BUNDLE_KEY_URL").endsWith(page));
    }

    @Test
    public void submitWithoutAgreementRefused() {
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals("请同意" + agreement, ShadowToast.getTextOfLatestToast());
        // The applications table is still empty, so the refusal comes before any request is
        // stored.
        assertEquals(0, s.table("applications").size());
    }

    @Test
    public void submitApplication() {
        ((EditText) a.findViewById(R.id.et_opinion)).setText("想开一家茶店");
        ((CheckBox) a.findViewById(R.id.cb_remember)).setChecked(true);
        a.findViewById(R.id.tv_ok).performClick();
        // The screen finishes only after the submission is answered, so once it is finishing the
        // stored row can be read.
        TestServer.idleUntil(a::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        JsonObject application = s.find("applications", "user_id", "1");
        assertEquals(kind, application.get("kind").getAsString());
        assertEquals("想开一家茶店", application.get("remark").getAsString());
    }
}
