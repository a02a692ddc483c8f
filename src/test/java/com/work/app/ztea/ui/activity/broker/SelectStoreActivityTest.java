/*
 * Tests SelectStoreActivity, which lists five stores, filters them by keyword through either the
 * search button or the keyboard's search action, and returns the tapped store's id and name. It
 * also has an invite button and dials a store from its row. chooseStore mirrors
 * SelectGoodsActivityTest.chooseGood for stores.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectStoreActivityTest extends BrokerTestBase {

    /** Searches the stores for keyword and taps the first: the result its caller receives. */
    static Intent chooseStore(String keyword) {
        SelectStoreActivity screen = start(SelectStoreActivity.class);
        RecyclerView stores = screen.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(stores) == 5);
        type(screen, R.id.etInput, keyword);
        click(screen, R.id.tvSearch);
        TestServer.idleUntil(() -> count(stores) == 1);
        row(stores, 0).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    /** By the keyboard's search key. */
    @Test
    public void searchStores() {
        SelectStoreActivity screen = start(SelectStoreActivity.class);
        RecyclerView stores = screen.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(stores) == 5);
        type(screen, R.id.etInput, "普洱");
        ((TextView) screen.findViewById(R.id.etInput)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The editor action alone triggers the search, with no click on tvSearch.
        TestServer.idleUntil(() -> count(stores) == 1);
        assertEquals("云南普洱茶行", text(row(stores, 0), R.id.tvName));
        // In this row, tvCreate holds the store's phone number.
        assertEquals("087110000003", text(row(stores, 0), R.id.tvCreate));
    }

    @Test
    public void chooseStoreReturnsIt() {
        Intent result = chooseStore("茗香");
        assertEquals("1", result.getStringExtra("id"));
        assertEquals("茗香茶庄", result.getStringExtra("name"));
    }

    @Test
    public void inviteReturnsNoStore() {
        SelectStoreActivity screen = start(SelectStoreActivity.class);
        click(screen, R.id.invite);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Invite ends the picker with RESULT_OK but with an empty id extra instead of a store's
        // id.
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void callStore() {
        SelectStoreActivity screen = start(SelectStoreActivity.class);
        RecyclerView stores = screen.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(stores) == 5);
        // Row 3's call button dials at once with ACTION_DIAL, without the confirmation that the
        // detail screen's shop call needs.
        row(stores, 3).findViewById(R.id.call).performClick();
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:059110000002", dial.getDataString());
    }
}
