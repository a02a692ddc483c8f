/*
 * Checks CompanionThreeFragment inside TeaCompanionActivity for user 1: its list of invited users
 * and its invite-code button. setUp builds the activity and takes the view of the
 * CompanionThreeFragment among the activity's fragments, so that fragment must be attached right
 * after setup. The list test waits for two rows before reading the first.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.MineCodeActivity;
import com.work.app.ztea.ui.activity.mine.withtea.TeaCompanionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanionThreeFragmentTest {

    private TeaCompanionActivity activity;
    private View page;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(TeaCompanionActivity.class).setup().get();
        // The fragment is matched by type rather than by index, and the last match wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanionThreeFragment) {
                page = f.getView();
            }
        }
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    @Test
    public void invitedUsersListedWithDates() {
        final RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // The invited-user list loads asynchronously; user 1 has two invitees on a reset server.
        TestServer.idleUntil(() -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("赵六", ((TextView) first.findViewById(R.id.tv_data_1)).getText().toString());
        assertEquals("100", ((TextView) first.findViewById(R.id.tv_data_2)).getText().toString());
        // Only the date prefix is compared, so any time part after 2023-11-15 does not matter.
        assertTrue(((TextView) first.findViewById(R.id.tv_data_3)).getText().toString().startsWith("2023-11-15"));
        // layout_data_4 must stay hidden in this list's rows.
        assertEquals(View.GONE, first.findViewById(R.id.layout_data_4).getVisibility());
    }

    @Test
    public void myInviteCode() {
        page.findViewById(R.id.tv_my_code).performClick();
        // Read without waiting, so clicking tv_my_code must start MineCodeActivity synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
