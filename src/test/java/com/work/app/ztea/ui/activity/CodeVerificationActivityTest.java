/*
 * Drives the code-verification screen against a StubServer that is reset for each test. setUp
 * opens the screen with a phone number and an invite code, then waits until the server holds an
 * issued code for that number and the countdown view is showing. Tests read that issued code back
 * from the server's "codes" records and type it into the digit input. They then check the toasts,
 * the started MainActivity, the server's "users" records and the saved user. Every test relies on
 * the setUp wait, because issuedCode dereferences the server record without a null check.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CodeVerificationActivityTest {

    /**
     * Key for looking up both the issued code and the created user in the server's records.
     */
    private static final String PHONE = "13900000009";
    private StubServer s;
    private CodeVerificationActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        Intent intent = new Intent().putExtra("phoneNumber", PHONE).putExtra("invite_code", "A10001");
        activity = Robolectric.buildActivity(CodeVerificationActivity.class, intent).setup().get();
        // The send request finishes asynchronously, so both conditions are polled; without this
        // wait issuedCode could find no record and throw on get.
        TestServer.idleUntil(() -> s.find("codes", "mobile", PHONE) != null
                && activity.findViewById(R.id.view_code_time).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the code the server stored for PHONE, which the screen never displays, so the test
     * can enter the right digits.
     */
    private String issuedCode() {
        return s.find("codes", "mobile", PHONE).get("code").getAsString();
    }

    /** Types the code into the digit boxes' input. */
    private void type(String code) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.icv)).getChildAt(1)).setText(code);
    }

    @Test
    public void codeSentOnOpenAndResentAfterCountdown() {
        // The first toast comes from the send that happens on opening, before any click.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
        // Advances 60 seconds of main-looper time so the countdown runs out and the resend view
        // takes its place.
        idleMainLooper(60, TimeUnit.SECONDS);
        View resend = activity.findViewById(R.id.view_code_get);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // A count of 2 means one toast from the send on opening and one from the resend click.
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeLoginWithIssuedCode() {
        // Only typing the full code is done; no button is clicked, so login must start from the
        // input itself.
        type(issuedCode());
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The mask checks only that CLEAR_TOP is set, so other flags may be present as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String token = UserService.getUserInfo().getToken();
        assertEquals(PHONE, s.find("users", "token", token).get("mobile").getAsString());
        // Opening with invite code "A10001" is expected to record "1" as the new user's inviter.
        assertEquals("1", s.find("users", "token", token).get("inviter").getAsString());
        assertEquals("REGISTER", APP.IM_STATUS);
        // MainActivity is built from the captured intent so the logged-in session carries over;
        // the level text loads asynchronously after the mine tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        TextView level = main.findViewById(R.id.tv_level);
        TestServer.idleUntil(() -> level.getText().length() > 0);
        assertEquals("等级 1    积分 0", level.getText().toString());
    }

    @Test
    public void codeLoginWithWrongCodeRefused() {
        // The wrong code always differs from the issued one: if the server issued "0000" the test
        // types "1111", otherwise "0000".
        String wrong = issuedCode().equals("0000") ? "1111" : "0000";
        type(wrong);
        TestServer.idleUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused code must not create any user record for the number.
        assertNull(s.find("users", "mobile", PHONE));
    }
}
