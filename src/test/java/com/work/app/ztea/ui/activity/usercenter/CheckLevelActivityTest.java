/*
 * Tests the dealer-picking screen, opened with a title extra and an order id: loading six
 * partners, searching by name, toggling a pick and returning the picks. Picks are held in the
 * static list CustomUtils.stringIds, which row clicks add to and remove from, and the tests read
 * that list directly. setUp waits for six rows and then idles the main looper so rows are laid out
 * before getChildAt is used.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.utils.CustomUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CheckLevelActivityTest {

    private CheckLevelActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        // The "name" extra becomes the screen title, as loadPartners checks.
        activity = Robolectric.buildActivity(CheckLevelActivity.class,
                new Intent().putExtra("name", "下级经销商").putExtra("orderId", "1321")).setup().get();
        list = activity.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        // The adapter count can change before layout; idling lets the row views be created so
        // getChildAt returns them.
        idleMainLooper();
    }

    /**
     * Reads a TextView from a laid-out row by position; only rows attached to the RecyclerView can
     * be reached this way.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void loadPartners() {
        assertEquals("下级经销商", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", text(0, R.id.tv_id));
        assertEquals("李四", text(4, R.id.tv_name));
        assertEquals("尊钻会员", text(4, R.id.tv_check));
    }

    @Test
    public void searchKeepsChecks() {
        // Row 4 is picked before searching, so the single search result must still show the pick.
        list.getChildAt(4).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("李");
        activity.findViewById(R.id.iv_search).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        idleMainLooper();
        assertEquals("李四", text(0, R.id.tv_name));
        // The check mark is identified by the drawable resource it was created from.
        assertEquals(R.drawable.group_xz, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void togglePartner() {
        list.getChildAt(5).performClick();
        // Row 5 carries id "1302"; a second click on it removes the id again, leaving the list
        // empty.
        assertEquals(Arrays.asList("1302"), CustomUtils.stringIds);
        list.getChildAt(5).performClick();
        assertTrue(CustomUtils.stringIds.isEmpty());
    }

    @Test
    public void confirmChoice() {
        // With nothing picked the confirm shows a toast and keeps the screen open; after picking
        // row 1 it finishes with RESULT_OK.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择下级经销商", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
