/*
 * Covers the wallet and account entries on the mine tab for a logged-in user. setUp resets the
 * stub server, logs in user 1, builds MainActivity, checks the mine tab and waits until tv_level
 * has text, so the page has loaded before any test runs. Each test calls tap, which clicks the
 * ll_entries child whose text matches and returns the intent that click started. Assertions check
 * the target class and extras. The stub server handle s lets a test edit stored records, and the
 * kept ActivityController lets a test drive pause and resume.
 */
package com.work.app.ztea.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.mine.ApplyShopActivity;
import com.work.app.ztea.ui.activity.mine.ApplyZunJinActivity;
import com.work.app.ztea.ui.activity.mine.CashActivity;
import com.work.app.ztea.ui.activity.mine.CouponActivity;
import com.work.app.ztea.ui.activity.mine.SettingActivity;
import com.work.app.ztea.ui.activity.mine.jifen.MyCoreActivity;
import com.work.app.ztea.ui.activity.usercenter.AccountDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine page's wallet and account entries (wallet, coupons, points, ledger, applications); the service phone its info brings to the settings. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentWalletTest {

    /**
     * Returned by TestServer.reset; tests use it to change user records and read server state such
     * as customer_tel.
     */
    private StubServer s;
    /**
     * Kept so a test can run the activity through pause and resume after setup.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ((RadioButton) main.findViewById(R.id.rb_mine)).setChecked(true);
        // tv_level may be absent or empty right after setup. Waiting for non-empty text keeps
        // tests from reading values before the page's first load is done.
        TestServer.idleUntil(() -> main.findViewById(R.id.tv_level) != null
                && ((TextView) main.findViewById(R.id.tv_level)).getText().length() > 0);
    }

    /** Taps the entry with this title and returns what it started. */
    private Intent tap(String title) {
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            if (title.equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                // Returns the popped intent, or null if the click started nothing. Callers that
                // dereference it then fail with NullPointerException.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void walletWithBalance() {
        Intent cash = tap("我的钱包");
        assertEquals(CashActivity.class.getName(), cash.getComponent().getClassName());
        // The balance travels as a string extra and is compared exactly, two decimals included;
        // 508.80 is user 1's money on a reset server.
        assertEquals("508.80", cash.getStringExtra("money"));
    }

    @Test
    public void walletBalanceReloadedAfterWithdrawal() {
        tap("我的钱包");
        // Lowers user 1's money in the stub store directly, as a withdrawal elsewhere would, while
        // the page still shows the old value.
        s.find("users", "id", "1").addProperty("money", "458.80");
        // Only this pause and resume can make the page fetch the new balance; nothing else in the
        // test refreshes it.
        screen.pause().resume();
        // Each poll taps the wallet again and reads a fresh intent, so the wait ends only once the
        // reloaded balance 458.80 reaches the money extra.
        TestServer.idleUntil(() -> "458.80".equals(tap("我的钱包").getStringExtra("money")));
    }

    @Test
    public void settingsShowsServicePhone() {
        // The intent returned by tap is handed to a separately built SettingActivity, so the
        // settings screen is created from exactly what the mine tab sent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap("设置")).setup().get();
        // The expected number comes from the stub server's customer_tel state rather than a
        // literal, so the check follows whatever the server holds.
        assertEquals("客服热线：" + s.state.get("customer_tel").getAsString(), ((TextView) settings.findViewById(R.id.tv_tel)).getText().toString());
    }

    @Test
    public void otherEntries() {
        Intent coupons = tap("优惠券");
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The default 0 makes a missing typeIn extra fail the comparison with 1.
        assertEquals(1, coupons.getIntExtra("typeIn", 0));
        assertEquals(MyCoreActivity.class.getName(), tap("我的积分").getComponent().getClassName());
        assertEquals(AccountDetailActivity.class.getName(), tap("账户明细").getComponent().getClassName());
        assertEquals(ApplyShopActivity.class.getName(), tap("申请开店").getComponent().getClassName());
        assertEquals(ApplyZunJinActivity.class.getName(), tap("申请尊金管理员").getComponent().getClassName());
    }
}
