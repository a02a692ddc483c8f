/*
 * Tests WithDrawalOperationActivity, the withdrawal form. It takes the available amount, a rule
 * page and a service rate as extras, and computes the fee and net amount as the amount is typed.
 * It gets a coupon from CouponNotUsedActivity and a payout method from WithDrawalActivity, then
 * validates and submits. Results from the other screens are injected with receiveResult, and
 * choose drives a real WithDrawalActivity to build its result. open waits for the coupon query to
 * settle before any test reads the form.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.CouponListEntity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.mine.CouponNotUsedActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithDrawalOperationActivityTest extends BrokerTestBase {

    /** As MyProfitActivity opens it. */
    static Intent extras(String available) {
        // service_rate is a double fraction: 0.01 charges 1% of the amount.
        return new Intent().putExtra("availablePrice", available).putExtra("withdrawal_rule", "http://127.0.0.1/pages/withdrawal.html")
                .putExtra("service_rate", 0.01);
    }

    private WithDrawalOperationActivity open() {
        WithDrawalOperationActivity screen = start(WithDrawalOperationActivity.class, extras("80.00"));
        // The coupon hint becomes one of these two texts once the coupon reply has been applied;
        // matching either keeps open independent of whether coupons exist.
        TestServer.idleUntil(() -> String.valueOf(((TextView) screen.findViewById(R.id.tv_coupon)).getHint()).matches("请选择优惠券|暂无优惠券"));
        return screen;
    }

    /** Chooses the payout method at position of the method list, as WithDrawalActivity hands it back. */
    static void choose(Activity screen, int position) {
        click(screen, R.id.l_toSelect);
        Intent picker = next(screen);
        assertEquals(WithDrawalActivity.class.getName(), picker.getComponent().getClassName());
        // A separate WithDrawalActivity is started to produce a real result intent, which is then
        // delivered against the picker request captured above; positions follow
        // WithDrawalActivityTest, with 2 for bank card and 3 for balance.
        WithDrawalActivity methods = start(WithDrawalActivity.class);
        row(WithDrawalActivityTest.methods(methods), position).performClick();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
    }

    @Test
    public void showAvailableAndCouponHint() {
        WithDrawalOperationActivity screen = open();
        assertEquals("可提现金额80.00元", text(screen, R.id.desc));
        assertEquals("请选择优惠券", ((TextView) screen.findViewById(R.id.tv_coupon)).getHint().toString());
    }

    @Test
    public void liveFee() {
        WithDrawalOperationActivity screen = open();
        type(screen, R.id.etInput, "200");
        // The fee is 200 × 0.01 = 2.00 and the payout is 200 − 2.00 = 198.00; the amount is over
        // the 80.00 available, which is checked only on submit.
        assertEquals("2.00", text(screen, R.id.service_price));
        assertEquals("198.00", text(screen, R.id.moneyInFact));
    }

    @Test
    public void withdrawAll() {
        WithDrawalOperationActivity screen = open();
        click(screen, R.id.tvWithAll);
        // Withdraw-all copies availablePrice into the amount field.
        assertEquals("80.00", text(screen, R.id.etInput));
    }

    @Test
    public void chooseMethod() {
        WithDrawalOperationActivity screen = open();
        choose(screen, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.l_toSelect).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_selected).getVisibility());
        // Picking the bank card swaps the selector for the selected-method row, which shows the
        // card number.
        assertEquals("6222021234567890", text(screen, R.id.tvSelectedNickname));
    }

    @Test
    public void withdrawWithCoupon() {
        WithDrawalOperationActivity screen = open();
        type(screen, R.id.etInput, "50");
        click(screen, R.id.tv_coupon);
        Intent coupons = next(screen);
        assertEquals(CouponNotUsedActivity.class.getName(), coupons.getComponent().getClassName());
        CouponListEntity.Coupon coupon = new CouponListEntity.Coupon();
        coupon.id = "1";
        coupon.title = "满100减10";
        coupon.gold = "10";
        shadowOf(screen).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("coupon", coupon));
        // The coupon's title and its gold in yuan are shown; with the coupon applied, the fee of
        // 50 × 0.01 = 0.50 becomes 0.00, so the full 50.00 is paid out.
        assertEquals("满100减10 10元", text(screen, R.id.tv_coupon));
        assertEquals("0.00", text(screen, R.id.service_price));
        assertEquals("50.00", text(screen, R.id.moneyInFact));
        choose(screen, 3);
        click(screen, R.id.post);
        awaitToast("提现成功");
        // Submitting marks the coupon as used.
        assertEquals("1", s.find("coupons", "id", "1").get("used").getAsString());
    }

    @Test
    public void submitWithdrawal() {
        WithDrawalOperationActivity screen = open();
        type(screen, R.id.etInput, "50");
        choose(screen, 3);
        click(screen, R.id.post);
        awaitToast("提现成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("50.00", s.find("withdrawals", "id", "2").get("money").getAsString());
        // The withdrawal is stored as record 2 with money 50.00, and user 1's stored balance reads
        // 558.30 afterwards.
        assertEquals("558.30", s.find("users", "id", "1").get("money").getAsString());
    }

    @Test
    public void amountChecked() {
        WithDrawalOperationActivity screen = open();
        click(screen, R.id.post);
        assertEquals("请输入提现金额", toast());
        type(screen, R.id.etInput, ".");
        // A lone "." counts as no amount: the fee shows "0" rather than a formatted value, and
        // submit still asks for an amount.
        assertEquals("0", text(screen, R.id.service_price));
        click(screen, R.id.post);
        assertEquals("请输入提现金额", toast());
        // Checks run in order: an amount is present, the amount is not above the 80.00 available,
        // then a payout method is chosen. 90 fails the second check; 10 passes it and fails the
        // third.
        type(screen, R.id.etInput, "90");
        click(screen, R.id.post);
        assertEquals("超过了可提现金额", toast());
        type(screen, R.id.etInput, "10");
        click(screen, R.id.post);
        assertEquals("请选择提现方式", toast());
    }

    @Test
    public void feeRules() {
        WithDrawalOperationActivity screen = open();
        click(screen, R.id.tvRule);
        Intent page = next(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The rule link opens WebViewActivity, with the page title passed under BUNDLE_KEY_TITLE.
        assertEquals("收费标准", page.getStringExtra("BUNDLE_KEY_TITLE"));
    }

    @Test
    public void withdrawalRecords() {
        WithDrawalOperationActivity screen = open();
        click(screen, R.id.tvRecord);
        assertEquals(WithDrawalsActivity.class.getName(), nextScreen(screen));
        click(screen, R.id.tv_right);
        // Both the record link and the title bar's right button open WithDrawalsActivity.
        assertEquals(WithDrawalsActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void bankCardUnboundElsewhere() {
        WithDrawalOperationActivity screen = open();
        choose(screen, 2);
        EventBus.getDefault().post(new EventCenter(1));
        // Posting code 1 on the default EventBus, as an unbind in WithDrawalActivity does, brings
        // back the method selector. The check follows the post with no idling, so the screen must
        // handle the event within post.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_toSelect).getVisibility());
    }
}
