/*
 * Tests the bank card list against the stub server's cards table, where user 1 starts with one
 * card. open waits until the list shows that row, and each test then reads or taps it. Listing
 * checks the row's fields. Adding starts BindBankActivity for a result with no data extra, and
 * editing hands over the tapped card. A RESULT_OK from the bind screen makes the list load again.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankListActivityTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    private BankListActivity open() {
        BankListActivity a = Robolectric.buildActivity(BankListActivity.class).setup().get();
        // Waiting for exactly one row ties every test to the seed's single card; a seed with any
        // other count would never meet this condition.
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 1);
        return a;
    }

    @Test
    public void listCards() {
        View card = row(open(), R.id.rv_list, 0);
        assertEquals("茶友一号", text(card, R.id.tv_name));
        assertEquals("工商银行", text(card, R.id.tv_bank));
        assertEquals("6222021234567890", text(card, R.id.tv_bank_code));
    }

    @Test
    public void addCard() {
        BankListActivity a = open();
        a.findViewById(R.id.tv_add_bank).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BindBankActivity.class.getName(), next.intent.getComponent().getClassName());
        // Adding passes no card, unlike editCard, where the tapped card travels as the data extra.
        assertFalse(next.intent.hasExtra("data"));
    }

    @Test
    public void editCard() {
        BankListActivity a = open();
        row(a, R.id.rv_list, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("1", ((BankListEntity.Bank) next.getSerializableExtra("data")).getId());
    }

    @Test
    public void refreshAfterBind() {
        BankListActivity a = open();
        a.findViewById(R.id.tv_add_bank).performClick();
        // The second card is copied from card 1 and given id 2 and its own number. It is put
        // straight into the table, so the reload after the result has a second row to find.
        JsonObject card = s.find("cards", "id", "1").deepCopy();
        card.addProperty("id", "2");
        card.addProperty("card_no", "6227001234560001");
        s.table("cards").add(card);
        // Delivers RESULT_OK for the intent the add click started; the wait below for two rows is
        // the real assertion that the list reloaded.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 2);
    }
}
