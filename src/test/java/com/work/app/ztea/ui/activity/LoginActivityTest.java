/*
 * Drives the password login screen against a freshly reset StubServer. login fills the username
 * and password fields and taps the login button, and each test then polls through
 * TestServer.idleUntil until either an activity is started or an error toast appears. Success is
 * judged by MainActivity being started and the token saved by UserService matching the server's
 * token for user "1".
 */
package com.work.app.ztea.ui.activity;

import android.widget.EditText;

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

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer s;
    private LoginActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the click because the click reads their text at that moment.
     */
    private void login(String userName, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void passwordLogin() {
        login("13800000001", "123456");
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The credentials "13800000001"/"123456" are expected to belong to the server's user "1",
        // so the stored token must equal that record's token.
        assertEquals(s.find("users", "id", "1").get("token").getAsString(), UserService.getUserInfo().getToken());
    }

    @Test
    public void wrongPasswordRefused() {
        login("13800000001", "000000");
        TestServer.idleUntil(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a refused login no activity may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
