/*
 * Tests for the partner picker. Its list is empty until a search is run, and a search replaces the
 * rows with the matching users. Tapping a row changes that row's check icon. The confirm button
 * refuses to act without a selection, and otherwise returns RESULT_OK with the chosen ids in the
 * "idList" extra.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MyPartnerActivityTest {

    private MyPartnerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyPartnerActivity.class).setup().get();
        // No load is awaited here, because rows appear only after search() runs.
        list = activity.findViewById(R.id.view_list);
    }

    private void search(String key, int rows) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        activity.findViewById(R.id.iv_search).performClick();
        // The wait is on the adapter count, and the looper idle that follows lays out the rows so
        // getChildAt can reach them.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        idleMainLooper();
    }

    private int icon(int row) {
        // This returns the resource id the check drawable was created from, so tests can compare
        // it with R.drawable constants.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchUsers() {
        search("李四", 1);
        assertEquals("1301", ((TextView) list.getChildAt(0).findViewById(R.id.tv_id)).getText().toString());
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_check).getVisibility());
    }

    @Test
    public void pickOne() {
        // The partial phone key matches four seeded users.
        search("1380000130", 4);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        idleMainLooper();
        assertEquals(R.drawable.wxzg, icon(0));
        // Row 0 is tapped first and row 1 second, and the two rows end up with different drawables
        // (wxzg and xz).
        assertEquals(R.drawable.xz, icon(1));
    }

    @Test
    public void confirmPick() {
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先选择用户", ShadowToast.getTextOfLatestToast());
        // Without a selection, confirm only shows a toast and leaves the screen open.
        assertFalse(activity.isFinishing());
        search("王", 1);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result list holds exactly the id of the one tapped row.
        assertEquals(Arrays.asList("1302"), shadowOf(activity).getResultIntent().getStringArrayListExtra("idList"));
    }
}
