/*
 * Tests the bind-card dialog that BindBankActivity shows on start, reaching it through
 * ShadowDialog.getLatestDialog. pickBank opens the bank name list, waits for its adapter to fill
 * and taps a row. bindCard fills the whole form and expects the cards table to gain the card and
 * the screen to finish with RESULT_OK. The other tests cover the list of five bank names, refusal
 * with an empty name, editing a card passed as the data extra, and cancel finishing with
 * RESULT_CANCELED.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.BankListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static com.work.app.ztea.TeaViews.type;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindBankActivityTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /** Opens the bank names and picks row i. */
    private static void pickBank(Dialog d, int i) {
        d.findViewById(R.id.backName).performClick();
        RecyclerView banks = d.findViewById(R.id.recycler);
        // The names arrive asynchronously, and tapping a row before the adapter has items would
        // find no row to click.
        TestServer.idleUntil(() -> banks.getAdapter().getItemCount() > 0);
        row(banks, i).performClick();
    }

    @Test
    public void pickBank() {
        // The activity itself is not kept, because this test talks only to the dialog it shows.
        Robolectric.buildActivity(BindBankActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.backName).performClick();
        // The wait is on banksContainer becoming visible; the count of five names is checked only
        // after that.
        TestServer.idleUntil(() -> d.findViewById(R.id.banksContainer).getVisibility() == View.VISIBLE);
        assertEquals(5, ((RecyclerView) d.findViewById(R.id.recycler)).getAdapter().getItemCount());
        row((RecyclerView) d.findViewById(R.id.recycler), 1).performClick();
        assertEquals("建设银行", text(d, R.id.backName));
        // Row 1 is the second name, and after it is picked the form container must be visible
        // again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void bindCard() {
        BindBankActivity a = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.etBankUserName, "茶友一号");
        type(d, R.id.etBankPhone, "13800000001");
        type(d, R.id.etBankNumber, "6227001234560001");
        pickBank(d, 1);
        type(d, R.id.etBankNameItem, "上海浦东支行");
        // The branch is typed after the pick, so every field of the form is filled when
        // yes_bind_bank is tapped.
        d.findViewById(R.id.yes_bind_bank).performClick();
        TestServer.idleUntil(a::isFinishing);
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The stored row is looked up by card_no, because the test never learns the id the new
        // card gets.
        JsonObject card = s.find("cards", "card_no", "6227001234560001");
        assertEquals("建设银行", card.get("title").getAsString());
        assertEquals("上海浦东支行", card.get("branch").getAsString());
    }

    @Test
    public void bindWithEmptyNameRefused() {
        Robolectric.buildActivity(BindBankActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.yes_bind_bank).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        // Only the seeded card remains, so the empty name was refused before anything was stored.
        assertEquals(1, s.table("cards").size());
    }

    @Test
    public void editCard() {
        // The card is built by hand with the seeded card's details and no id; the test expects the
        // edit to land on card 1.
        BankListEntity.Bank bank = new BankListEntity.Bank();
        bank.cardholder = "茶友一号";
        bank.mobile = "13800000001";
        bank.title = "工商银行";
        bank.card_no = "6222021234567890";
        bank.branch = "北京朝阳支行";
        BindBankActivity a = Robolectric.buildActivity(BindBankActivity.class,
                new Intent().putExtra("data", bank)).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("6222021234567890", text(d, R.id.etBankNumber));
        type(d, R.id.etBankNameItem, "北京海淀支行");
        d.findViewById(R.id.yes_bind_bank).performClick();
        TestServer.idleUntil(a::isFinishing);
        // Still one row: the edit changed the existing card instead of adding a new one.
        assertEquals(1, s.table("cards").size());
        assertEquals("北京海淀支行", s.find("cards", "id", "1").get("branch").getAsString());
    }

    @Test
    public void cancel() {
        BindBankActivity a = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        // Cancel is tapped with every field empty, and it must still finish the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bind_bank).performClick();
        TestServer.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
