/*
 * Covers the account detail screen: its list of entries, the more menu that leads to four summary
 * screens, and the voucher link. setUp resets the server, logs in user "1", builds the activity
 * and waits until the list holds three rows, so each test starts from a loaded list. Rows and
 * counts are read through the WalletViews helpers.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.view.View;
import android.widget.PopupWindow;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.mingxi.CashPriceActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.MyPingzActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.RechargeTotalActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.SalePriceActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.SaleTotalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    private AccountDetailActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        // Waiting on the row count instead of a fixed delay ends as soon as the server reply is
        // bound to the list.
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 3);
    }

    /**
     * Reads and consumes the next started intent; each click must be paired with exactly one call
     * so intents stay matched with the clicks that started them.
     */
    private String next() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listEntries() {
        assertEquals("购买商品", text(row(a, R.id.rv_list, 0), R.id.tv_title));
        // Amounts keep their sign in the text: row 0 is a debit of 500.00 and row 1 a credit of
        // 8.80.
        assertEquals("-500.00", text(row(a, R.id.rv_list, 0), R.id.tv_price));
        assertEquals("+8.80", text(row(a, R.id.rv_list, 1), R.id.tv_price));
    }

    @Test
    public void moreOpensSummaries() {
        a.findViewById(R.id.tv_right).performClick();
        // The menu is a PopupWindow, reached through the application shadow's latest popup rather
        // than the activity's view tree.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The same popup content serves all four clicks; the test only needs each item to start
        // its screen, not the popup to close.
        pop.findViewById(R.id.layout_item_1).performClick();
        assertEquals(SaleTotalActivity.class.getName(), next());
        pop.findViewById(R.id.layout_item_2).performClick();
        assertEquals(SalePriceActivity.class.getName(), next());
        pop.findViewById(R.id.layout_item_3).performClick();
        assertEquals(RechargeTotalActivity.class.getName(), next());
        pop.findViewById(R.id.layout_item_4).performClick();
        assertEquals(CashPriceActivity.class.getName(), next());
    }

    @Test
    public void openVouchers() {
        a.findViewById(R.id.iv_check_pz).performClick();
        assertEquals(MyPingzActivity.class.getName(), next());
    }
}
