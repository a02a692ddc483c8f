/*
 * Drives the broker home screen: its figures, store search and binding, the store prompt,
 * invitation, and the menu of broker screens. The name and bank extras choose which panel covers
 * the home, for real-name verification or bank-card binding. The tests fill that panel's fields
 * and submit, then check both the toast and the stub server's tables.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.utils.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BrokerActivityTest extends BrokerTestBase {

    @Test
    public void loadBrokerHome() {
        BrokerActivity screen = start(BrokerActivity.class);
        // Waits until the count shows, then reads the money figures.
        TestServer.idleUntil(() -> !text(screen, R.id.tvNum).isEmpty());
        assertEquals("7", text(screen, R.id.tvNum));
        assertEquals("80.00", text(screen, R.id.tvMoney));
        assertEquals("100.00", text(screen, R.id.tvIncome));
    }

    @Test
    public void realNameVerification() {
        // The name flag opens the verification cover; agentRule points at a page under the stub
        // server's base url.
        BrokerActivity screen = start(BrokerActivity.class, new Intent().putExtra("name", true)
                .putExtra("agentRule", s.baseUrl() + "/../pages/agent.html"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cover).getVisibility());
        type(screen, R.id.etName, "张三");
        type(screen, R.id.etIdCard, "110101199001011234");
        click(screen, R.id.yes_checkName);
        // Submitting valid fields first shows a rules popup, taken here as the application's
        // latest popup window.
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        // Six seconds of looper time pass before confirming; only after the confirm click do the
        // success toast and the stored id card appear.
        idleMainLooper(6, TimeUnit.SECONDS);
        rules.getContentView().findViewById(R.id.tv_ok).performClick();
        awaitToast("实名认证成功");
        assertEquals("110101199001011234", s.find("users", "id", "1").get("idcard").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.cover).getVisibility());
    }

    @Test
    public void realNameNeedsNameAndIdCard() {
        BrokerActivity screen = start(BrokerActivity.class, new Intent().putExtra("name", true));
        type(screen, R.id.etName, "张三");
        // Only the name is typed, so the check that needs both fields refuses.
        click(screen, R.id.yes_checkName);
        assertEquals("请输入姓名/身份证号", toast());
    }

    @Test
    public void bindBankCard() {
        BrokerActivity screen = start(BrokerActivity.class, new Intent().putExtra("bank", true));
        // The bank panel's height is read as zero until it has been shown, so polling on it waits
        // for the panel.
        TestServer.idleUntil(() -> screen.findViewById(R.id.bindBank).getLayoutParams().height > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cover).getVisibility());
        type(screen, R.id.etBankUserName, "张三");
        type(screen, R.id.etBankPhone, "13800000001");
        type(screen, R.id.etBankNumber, "6222020000000001");
        type(screen, R.id.etBankNameItem, "西湖支行");
        click(screen, R.id.backName);
        // pick(1) selects the second entry of the bank chooser, which fills the bank name field.
        pick(1);
        assertEquals("建设银行", text(screen, R.id.backName));
        // Clearing the card number shows the rule is checked on submit; retyping it then lets the
        // binding go through.
        type(screen, R.id.etBankNumber, "");
        click(screen, R.id.yes_bind_bank);
        awaitToast("请输入银行卡号");
        type(screen, R.id.etBankNumber, "6222020000000001");
        click(screen, R.id.yes_bind_bank);
        awaitToast("银行卡绑定成功");
        // The new card row, found by card number, belongs to user 1.
        assertEquals("1", s.find("cards", "card_no", "6222020000000001").get("user_id").getAsString());
    }

    @Test
    public void searchAndBindStore() {
        BrokerActivity screen = start(BrokerActivity.class);
        RecyclerView stores = screen.findViewById(R.id.recycler);
        // Five stores load first; the search then narrows the list to one.
        TestServer.idleUntil(() -> count(stores) == 5);
        type(screen, R.id.etInput, "清风");
        click(screen, R.id.tvSearch);
        TestServer.idleUntil(() -> count(stores) == 1);
        View store = row(stores, 0);
        assertEquals("清风茶舍", text(store, R.id.tvName));
        store.performClick();
        awaitToast("绑定成功");
        // Tapping the row binds the store, so user 1's shop_id becomes 2.
        assertEquals("2", s.find("users", "id", "1").get("shop_id").getAsString());
    }

    @Test
    public void dismissStorePrompt() {
        BrokerActivity screen = start(BrokerActivity.class);
        click(screen, R.id.store_cancel);
        // The dismissal is stored on the user info, and the cover is hidden.
        assertTrue(UserService.getUserInfo().isShouldNotToastBindStore());
        assertEquals(View.GONE, screen.findViewById(R.id.cover).getVisibility());
    }

    @Test
    public void inviteStore() {
        BrokerActivity screen = start(BrokerActivity.class);
        TestServer.idleUntil(() -> count(screen.findViewById(R.id.recycler)) == 5);
        // One more second of looper time passes after the list loads before invite is clicked.
        idleMainLooper(1, TimeUnit.SECONDS);
        click(screen, R.id.store_invite);
        // Invite posts event 31, the same code the result detail's share test waits for.
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void menuOpensBrokerScreens() {
        BrokerActivity screen = start(BrokerActivity.class);
        int[] entries = {R.id.myOrder, R.id.launch_releaseForSale, R.id.myCard, R.id.grabSingle, R.id.myProfit,
                R.id.launch_order, R.id.refund, R.id.icon_qiugou};
        Class<?>[] screens = {OrderActivity.class, ReleaseSaleActivity.class, MyCardActivity.class,
                GrabbingOrderActivity.class, MyProfitActivity.class, LaunchOrderActivity.class, RefundActivity.class,
                AskToBuyActivity.class};
        // Entries and expected screens are paired by index, so each click is checked against the
        // screen at the same position.
        for (int i = 0; i < entries.length; i++) {
            click(screen, entries[i]);
            assertEquals(screens[i].getName(), nextScreen(screen));
        }
    }
}
