/*
 * Tests the goods picker: with an empty query it lists four goods, typing narrows the list, and
 * clicking a row returns that goods to the caller as the activity result before closing. setUp
 * waits for the four rows so every test starts from the full list.
 */
package com.work.app.ztea.ui.activity.search;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZdSearchActivityTest {

    private ZdSearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        activity = Robolectric.buildActivity(ZdSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // The full list loads asynchronously; four rows is the unfiltered stub data.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void search() {
        ((EditText) activity.findViewById(R.id.et_search)).setText("沱");
        // The query narrows the list to a single goods.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pickGoods() {
        // Idling lets the RecyclerView lay out its rows, so getChildAt(0) returns a view.
        idleMainLooper();
        list.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The first row's goods id and title come back in the result intent under "id" and
        // "title".
        assertEquals(2019, shadow.getResultCode());
        assertEquals("1", shadow.getResultIntent().getStringExtra("id"));
        assertEquals("7542青饼", shadow.getResultIntent().getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancel() {
        // Cancel closes the picker without a result being checked.
        activity.findViewById(R.id.tv_search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
