/*
 * Checks the released-tea list, MyKeepTeaNewAlreadyFragment, for user 1. setUp builds
 * MyKeepTeaNewActivity, finds MyKeepTeaNewFragment, clicks its rl_already tab, runs the child
 * transaction and takes rv_list from the child fragment with that tag. It then waits for one row
 * and clears the queue of started activities. cell reads a text from that single row, and the
 * tests check its fields and the logistics link.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaNewAlreadyFragmentTest {

    private MyKeepTeaNewActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyKeepTeaNewActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyKeepTeaNewFragment) {
                f.getView().findViewById(R.id.rl_already).performClick();
                // The tab click queues a child fragment transaction. Running it here makes the
                // tagged fragment and its view available to findFragmentByTag.
                f.getChildFragmentManager().executePendingTransactions();
                list = f.getChildFragmentManager().findFragmentByTag("MyKeepTeaNewAlreadyFragment").getView().findViewById(R.id.rv_list);
            }
        }
        // One released record for user 1 on a reset server.
        TestServer.idleUntil(() -> count(list) == 1);
        // Drops intents started during setup, so getNextStartedActivity in a test sees only the
        // one from its own click.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    /**
     * Reads a TextView's text from row 0, the only row setUp waited for.
     */
    private String cell(int id) {
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void releasedTeaListed() {
        assertEquals("安溪铁观音", cell(R.id.tv_name));
        assertEquals("数量：2盒", cell(R.id.tv_spec));
        assertEquals("出库地址：安溪仓", cell(R.id.tv_house));
        assertEquals("出库日期：2025-03-01", cell(R.id.tv_time));
    }

    @Test
    public void postedTeaTracked() {
        View posted = row(list, 0).findViewById(R.id.tvPosted);
        // The tvPosted link must be visible on this row before it is clicked.
        assertEquals(View.VISIBLE, posted.getVisibility());
        posted.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        // The logistics screen receives the stock log id 1203 as stocklog_id.
        assertEquals("1203", next.getStringExtra("stocklog_id"));
    }
}
