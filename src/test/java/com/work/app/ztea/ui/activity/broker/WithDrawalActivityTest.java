/*
 * Tests WithDrawalActivity, the payout-method list. It has four rows in fixed order: WeChat at 0,
 * the method bound through AuthTask at 1, bank card at 2 and balance at 3. Each row's status
 * button binds or unbinds the method, and tapping a row returns it as the chosen method. The
 * WeChat and AuthTask flows are driven through static setters on Platform and AuthTask, so @After
 * resets them. methods is shared with WithDrawalOperationActivityTest.choose, which relies on
 * these positions.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.work.app.ztea.DialogBindBankCard;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithDrawalActivityTest extends BrokerTestBase {

    /** Opens the payout methods and returns their list once loaded. */
    static RecyclerView methods(WithDrawalActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The list is ready only once all four rows are present; the positions used below are
        // fixed indices into it.
        TestServer.idleUntil(() -> count(list) == 4);
        return list;
    }

    private static String status(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_status);
    }

    @After
    public void signOut() {
        // Both setters hold static state that would otherwise carry a signed-in WeChat user or an
        // auth result into the next test.
        Platform.setUser(Wechat.NAME, null);
        AuthTask.setResult(null);
    }

    @Test
    public void loadMethods() {
        RecyclerView list = methods(start(WithDrawalActivity.class));
        assertEquals("微信", text(row(list, 0), R.id.tv_name));
        assertEquals("去绑定", status(list, 0));
        assertEquals("去绑定", status(list, 1));
        // User 1 starts with a bank card bound, so only row 2 offers unbinding.
        assertEquals("解绑", status(list, 2));
        assertEquals("余额", text(row(list, 3), R.id.tv_name));
    }

    @Test
    public void everyUserHasAllMethods() {
        TestServer.login("21");
        RecyclerView list = methods(start(WithDrawalActivity.class));
        // User 21 gets the same four rows in the same order.
        assertEquals("银行卡", text(row(list, 2), R.id.tv_name));
    }

    @Test
    public void chooseMethod() {
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        row(methods(screen), 3).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen method travels back as a Serializable BindInfo under "selected".
        WithDrawalActivity.BindInfo selected = (WithDrawalActivity.BindInfo)
                shadowOf(screen).getResultIntent().getSerializableExtra("selected");
        assertEquals("余额", selected.getName());
    }

    @Test
    public void bindWeChat() {
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", "wx-openid-1");
        user.put("nickname", "茶友微信");
        // With a WeChat user set, tapping the status binds it, and the openid from this map is
        // saved for user 1.
        Platform.setUser(Wechat.NAME, user);
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        RecyclerView list = methods(screen);
        row(list, 0).findViewById(R.id.tv_status).performClick();
        awaitToast("绑定成功");
        TestServer.idleUntil(() -> "已绑定".equals(status(list, 0)));
        assertEquals("wx-openid-1", s.find("users", "id", "1").get("wx_openid").getAsString());
    }

    @Test
    public void weChatNotSignedIn() {
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        row(methods(screen), 0).findViewById(R.id.tv_status).performClick();
        // With no user set, the binding fails with an authorisation-failed toast.
        awaitToast("授权失败！");
    }

    @Test
    public void bindAlipay() {
        // The result string is parsed for auth_code, and the alipay_id saved for user 1 ends with
        // abc123.
        AuthTask.setResult("result_code=200&auth_code=abc123");
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        RecyclerView list = methods(screen);
        row(list, 1).findViewById(R.id.tv_status).performClick();
        TestServer.idleUntil(() -> "已绑定".equals(status(list, 1)));
        assertEquals("2088abc123", s.find("users", "id", "1").get("alipay_id").getAsString());
    }

    @Test
    public void unbindBankCard() {
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        RecyclerView list = methods(screen);
        row(list, 2).findViewById(R.id.tv_status).performClick();
        // Unbinding asks for confirmation, clears cardno and posts event code 1, which
        // WithDrawalOperationActivityTest.bankCardUnboundElsewhere reacts to.
        confirm();
        TestServer.idleUntil(() -> "去绑定".equals(status(list, 2)));
        assertEquals("", s.find("users", "id", "1").get("cardno").getAsString());
        assertTrue(events.codes.contains(1));
    }

    @Test
    public void bindBankCardOpensForm() {
        // Clearing the card number before start makes row 2 offer binding, which opens the
        // DialogBindBankCard form instead of a confirmation.
        s.find("users", "id", "1").addProperty("cardno", "");
        WithDrawalActivity screen = start(WithDrawalActivity.class);
        row(methods(screen), 2).findViewById(R.id.tv_status).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBindBankCard);
    }
}
