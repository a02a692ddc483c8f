/*
 * Tests the withdrawal ledger end to end. A withdrawal of 50 is first made through CashActivity.
 * The ledger then lists it, with a matching total and a negative row amount.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.content.Intent;
import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.CashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CashPriceActivityTest {

    @Test
    public void listWithdrawals() {
        // Adds an idcard property to user 1 in the fresh stub data before logging in, so the
        // logged-in user carries it.
        TestServer.reset().find("users", "id", "1").addProperty("idcard", "110101199001011234");
        TestServer.login("1");
        // The money extra is the balance on hand; a withdrawal of 50 out of 508.80 stays within
        // it.
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, new Intent().putExtra("money", "508.80")).setup().get();
        ((EditText) cash.findViewById(R.id.et_money)).setText("50");
        // Picks the layout_wx target; its title "提现到微信" is what the ledger row shows below.
        cash.findViewById(R.id.layout_wx).performClick();
        cash.findViewById(R.id.iv_recharge).performClick();
        // The cash screen finishes once the request has returned, so the ledger opened next
        // already includes the new record.
        TestServer.idleUntil(cash::isFinishing);

        CashPriceActivity a = LedgerTests.open(CashPriceActivity.class, 1);
        assertEquals("¥ 50.00元", LedgerTests.total(a));
        assertEquals("提现到微信", text(row(a, R.id.rv_list, 0), R.id.tv_title));
        // Withdrawals show with a minus sign and two decimals, so 50 is displayed as "-50.00".
        assertEquals("-50.00", text(row(a, R.id.rv_list, 0), R.id.tv_price));
    }
}
