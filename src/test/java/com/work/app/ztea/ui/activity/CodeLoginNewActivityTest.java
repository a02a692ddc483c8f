/*
 * Tests the buttons of CodeLoginNewActivity. Each test builds the screen on a reset server, may
 * tick the agreement checkbox with tick, clicks, and then reads the next started activity or the
 * latest toast. The WeChat tests put a user map into Platform under Wechat.NAME before clicking;
 * tearDown clears it so that a later WeChat login finds no signed-in user.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeLoginNewActivityTest {

    private CodeLoginNewActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        activity = Robolectric.buildActivity(CodeLoginNewActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Platform.setUser(Wechat.NAME, null);
    }

    private void tick() {
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
    }

    private Intent next() {
        // This consumes the next started intent and returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void getCodeOpensCodeScreenWithPhone() {
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        // The phone is typed and the box ticked, so both checks pass and the code screen opens
        // directly.
        tick();
        activity.findViewById(R.id.btn_getCode).performClick();
        Intent next = next();
        assertEquals(CodeVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phoneNumber"));
    }

    @Test
    public void emptyPhoneRefused() {
        tick();
        activity.findViewById(R.id.btn_getCode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A refused request starts nothing, so the queue is empty.
        assertNull(next());
    }

    @Test
    public void agreementNotTickedRefused() {
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        // The phone is valid, but the box is left unticked, so only the agreement check can refuse
        // this click.
        activity.findViewById(R.id.btn_getCode).performClick();
        assertEquals("请先同意《用户协议和隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void passwordLoginOpensLoginScreen() {
        tick();
        activity.findViewById(R.id.tv_code_login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void readAgreementOpensItsPage() {
        activity.findViewById(R.id.tv_user_agreement).performClick();
        // The page is opened asynchronously, so the test waits with peek, which leaves the intent
        // for next() to take.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = next();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议与隐私政策", next.getStringExtra("BUNDLE_KEY_TITLE"));
    }

    @Test
    public void maintenanceAccountsOpenTheirList() {
        tick();
        activity.findViewById(R.id.iv_wh).performClick();
        assertEquals(MaintainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wechatLoginNotSignedInRefused() {
        tick();
        activity.findViewById(R.id.iv_wx).performClick();
        // With no user in Platform, authorization fails with a toast; the test waits for it
        // because the answer arrives through the looper.
        TestServer.idleUntil(() -> "授权失败！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(next());
    }

    @Test
    public void wechatLoginUnboundOpensBindMobile() {
        HashMap<String, Object> user = new HashMap<>();
        // wx-new belongs to no seed user, so the login is expected to lead to binding a phone.
        user.put("unionid", "wx-new");
        Platform.setUser(Wechat.NAME, user);
        tick();
        activity.findViewById(R.id.iv_wx).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = next();
        assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-new", next.getStringExtra("id"));
        // The unionid is passed on as the id extra together with title 2, the same extras
        // BindMobileActivityTest starts with.
        assertEquals("2", next.getStringExtra("title"));
    }

    @Test
    public void wechatLoginBoundLogsIn() {
        HashMap<String, Object> user = new HashMap<>();
        // wx-user-1 is expected to be bound to seed user 1.
        user.put("unionid", "wx-user-1");
        Platform.setUser(Wechat.NAME, user);
        tick();
        activity.findViewById(R.id.iv_wx).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The saved login is user 1's, and the login screen finishes itself after starting
        // MainActivity.
        assertEquals("1", UserService.getUserInfo().getId());
        assertTrue(activity.isFinishing());
    }
}
