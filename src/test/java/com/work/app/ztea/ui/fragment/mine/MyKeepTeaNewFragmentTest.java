/*
 * Tests MyKeepTeaNewFragment, which hosts two child fragments tagged MyKeepTeaNewOnFragment and
 * MyKeepTeaNewAlreadyFragment, together with the count badges on its two pills. setUp builds
 * MyKeepTeaNewActivity for user 1 and keeps the fragment. The switch test clicks rl_already and
 * then rl_keep, running pending child transactions after each so isHidden reflects the click. The
 * badge test waits for the stored count to appear before reading both numbers.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaNewFragmentTest {

    private MyKeepTeaNewFragment page;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        MyKeepTeaNewActivity activity = Robolectric.buildActivity(MyKeepTeaNewActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyKeepTeaNewFragment) {
                // Kept as the fragment itself, not its view, because the test needs its child
                // fragment manager.
                page = (MyKeepTeaNewFragment) f;
            }
        }
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    @Test
    public void storedAndReleasedPills() {
        FragmentManager children = page.getChildFragmentManager();
        // The stored pill is shown first: before any click its fragment is not hidden.
        assertFalse(children.findFragmentByTag("MyKeepTeaNewOnFragment").isHidden());
        page.getView().findViewById(R.id.rl_already).performClick();
        // The click only queues child transactions. Without running them, isHidden would still
        // report the earlier state.
        children.executePendingTransactions();
        assertFalse(children.findFragmentByTag("MyKeepTeaNewAlreadyFragment").isHidden());
        assertTrue(children.findFragmentByTag("MyKeepTeaNewOnFragment").isHidden());
        page.getView().findViewById(R.id.rl_keep).performClick();
        children.executePendingTransactions();
        // Switching back with rl_keep hides the released fragment again.
        assertTrue(children.findFragmentByTag("MyKeepTeaNewAlreadyFragment").isHidden());
    }

    @Test
    public void countBadges() {
        final TextView stored = page.getView().findViewById(R.id.tv_keep_num);
        // tv_keep_num becomes visible once the counts arrive, so waiting on visibility keeps the
        // text from being read early.
        TestServer.idleUntil(() -> stored.getVisibility() == View.VISIBLE);
        assertEquals("2", stored.getText().toString());
        // On a reset server user 1 has 2 stored items and 1 released.
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_already_num)).getText().toString());
    }
}
