/*
 * Tests the withdrawal screen, started for user 1 with a money extra of 508.80. The chosen method
 * is checked through the drawable resource ids of the check images, which image reads. A
 * withdrawal needs an amount, a method and real-name status; verify supplies the last by adding an
 * idcard to user 1 in the stub server. A withdrawal of 50 lowers the stored money from 508.80 to
 * 458.80 and finishes with RESULT_OK. Without verification, or with a card deleted after it was
 * picked, the screen shows a toast and starts ShimingActivity or BankListActivity instead.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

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
public class CashActivityTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    private CashActivity open() {
        // showBalance expects this extra to appear as ¥508.80; the seeded user 1 holds the same
        // amount on the server.
        return Robolectric.buildActivity(CashActivity.class,
                new Intent().putExtra("money", "508.80")).setup().get();
    }

    private void verify() {
        // Giving the stored user an idcard is what lets the withdrawal pass; without it the server
        // side answers with 请先实名认证.
        s.find("users", "id", "1").addProperty("idcard", "110101199001011234");
    }

    /** Picks the first card of the picker that the card list opens. */
    private static void pickCard() {
        // A ProgressDialog is also an AlertDialog and can be the latest one while the cards load,
        // so only a non-progress dialog counts as the picker.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private static int image(CashActivity a, int id) {
        // Returns the resource id the image's drawable was created from, so the tests compare
        // R.drawable ids rather than pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showBalance() {
        assertEquals("¥508.80", ((TextView) open().findViewById(R.id.tv_cash_money)).getText().toString());
    }

    @Test
    public void chooseWechat() {
        CashActivity a = open();
        a.findViewById(R.id.layout_wx).performClick();
        assertEquals(R.drawable.shape_circle_checked_7a3f41, image(a, R.id.check_wx));
        // Choosing WeChat checks its circle and leaves Alipay's circle unchecked.
        assertEquals(R.drawable.shape_circle_7a3f41, image(a, R.id.check_zfb));
    }

    @Test
    public void chooseBankCard() {
        CashActivity a = open();
        a.findViewById(R.id.layout_yhk).performClick();
        pickCard();
        // The label joins the card title with a masked number that keeps the first three and last
        // four digits.
        assertEquals("工商银行 622****7890", ((TextView) a.findViewById(R.id.tv_bank)).getText().toString());
        assertEquals(R.drawable.shape_circle_checked_7a3f41, image(a, R.id.check_yhk));
    }

    @Test
    public void withdrawalWithEmptyAmountRefused() {
        CashActivity a = open();
        a.findViewById(R.id.layout_wx).performClick();
        a.findViewById(R.id.iv_recharge).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // The stored money is unchanged, so the empty amount was refused before any request.
        assertEquals("508.80", s.find("users", "id", "1").get("money").getAsString());
    }

    @Test
    public void withdrawalWithoutMethodRefused() {
        CashActivity a = open();
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.iv_recharge).performClick();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalLowersBalance() {
        verify();
        CashActivity a = open();
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.layout_wx).performClick();
        a.findViewById(R.id.iv_recharge).performClick();
        TestServer.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // 508.80 minus 50 leaves 458.80, stored as a two-decimal string.
        assertEquals("458.80", s.find("users", "id", "1").get("money").getAsString());
    }

    @Test
    public void withdrawalUnverifiedOpensRealName() {
        CashActivity a = open();
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.layout_zfb).performClick();
        a.findViewById(R.id.iv_recharge).performClick();
        // This toast follows the server's answer, so the test waits for it instead of reading it
        // at once.
        TestServer.idleUntil(() -> "请先实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShimingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalToUnboundCardOpensCards() {
        verify();
        CashActivity a = open();
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.layout_yhk).performClick();
        pickCard();
        // The card is deleted on the server after it was picked, so the screen still holds a card
        // the server no longer knows.
        s.table("cards").remove(s.find("cards", "id", "1"));
        a.findViewById(R.id.iv_recharge).performClick();
        TestServer.idleUntil(() -> "请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BankListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
