/*
 * Tests BindMobileActivity, opened with WeChat id wx-new and title 2, against StubServer. getCode
 * types a phone, asks for a code, waits for the success toast, and copies into the form the code
 * the server stored for that phone. The tests then bind a new or an already registered phone and
 * check which user record ends up with the wx_unionid.
 */
package com.work.app.ztea.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    private StubServer s;
    private BindMobileActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        Intent intent = new Intent().putExtra("id", "wx-new").putExtra("title", "2");
        activity = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for phone and fills it in. */
    private void getCode(String phone) {
        fill(R.id.et_phone, phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing on null.
        TestServer.idleUntil(() -> "验证码发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The code is read from the server's codes table, which needs a row for that mobile;
        // otherwise get returns null and the call throws.
        fill(R.id.et_code, s.find("codes", "mobile", phone).get("code").getAsString());
    }

    private void waitForMain() {
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getCodeHidesPasswordsOfRegisteredPhone() {
        // 13800000001 is seed user 1's phone, which is why the password fields are expected to
        // hide.
        getCode("13800000001");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pwd_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pwd_2).getVisibility());
    }

    @Test
    public void chosenCountryGoesWithTheCode() {
        activity.findViewById(R.id.tv_check_country).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the country list is expected to be 中国香港, and its country code 852 must reach
        // the server along with the code request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("中国香港", ((TextView) activity.findViewById(R.id.tv_check_country)).getText().toString());
        getCode("61234567");
        assertEquals("852", s.find("codes", "mobile", "61234567").get("countryCode").getAsString());
    }

    @Test
    public void bindNewPhoneRegistersAndLogsIn() {
        getCode("13900000001");
        // A new phone keeps both password fields shown, and the two entries must match.
        fill(R.id.et_password, "a1");
        fill(R.id.et_password_again, "a1");
        activity.findViewById(R.id.tv_commit).performClick();
        waitForMain();
        String token = UserService.getUserInfo().getToken();
        // The token the app saved after login identifies the newly created user, and that user
        // must carry the WeChat id.
        assertEquals("wx-new", s.find("users", "token", token).get("wx_unionid").getAsString());
    }

    @Test
    public void phoneBoundElsewhereAsksThenRebinds() {
        getCode("13800000001");
        activity.findViewById(R.id.tv_commit).performClick();
        // The prompt about the phone's existing binding appears as a fragment, so the wait ends
        // when the fragment manager holds one.
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        View dialogView = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Clicking the prompt's right button confirms moving the binding.
        dialogView.findViewById(R.id.tv_prompt_right).performClick();
        waitForMain();
        // User 1, the phone's existing owner, now carries wx-new.
        assertEquals("wx-new", s.find("users", "id", "1").get("wx_unionid").getAsString());
    }
}
