/*
 * Tests for the balance password screen. setUp resets the stub data, logs in user "1" and opens
 * the activity. save() types both fields and clicks save. A matching pair must reach both the stub
 * user record and the locally cached user info before the screen finishes. A pair that does not
 * match is refused with a toast and the screen stays open.
 */
package com.work.app.ztea.ui.activity.mine;

import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YuEEditPwdActivityTest {

    private StubServer s;
    private YuEEditPwdActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(YuEEditPwdActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the click because the save handler reads them when clicked.
     */
    private void save(String pwd, String again) {
        ((EditText) activity.findViewById(R.id.yue_new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.yue_new_pwd_again)).setText(again);
        activity.findViewById(R.id.iv_save).performClick();
    }

    @Test
    public void setBalancePassword() {
        save("123456", "123456");
        // The screen finishing marks the end of the save round trip, so the two assertions below
        // see the stored value.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("123456", s.find("users", "id", "1").get("trade_password").getAsString());
        assertEquals("123456", UserService.getUserInfo().getTrade_password());
    }

    @Test
    public void mismatchRefused() {
        save("123456", "654321");
        // No wait is needed: the mismatch toast is already shown when performClick returns.
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
