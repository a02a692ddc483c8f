/*
 * Tests for the two-tab stored-tea screen. Each tab title shows a count in brackets, and each tab
 * page is a fragment with its own rv_list. setUp waits until both titles show a count of 1, which
 * means both pages have loaded. Taking an item out moves it from the first tab to the second, both
 * in the titles and in the stub server's tea_stores record. TeaViews.settle() runs after every
 * test.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaActivityTest {

    private StubServer s;
    private MyKeepTeaActivity activity;
    private TabLayout tabs;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyKeepTeaActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tbLayout);
        // Both titles are checked because each count is filled in separately; waiting on only one
        // could let a test read a page that has not loaded.
        TestServer.idleUntil(() -> "已提取(1)".equals(title(1)) && "我的存茶(1)".equals(title(0)));
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    private String title(int tab) {
        return tabs.getTabAt(tab).getText().toString();
    }

    private RecyclerView list(int tab) {
        // Taking the fragment at index tab assumes the fragment manager keeps the pages in the
        // same order as the tabs.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void twoTabsWithTheirCounts() {
        assertEquals(2, tabs.getTabCount());
        assertEquals("正山小种", ((TextView) row(list(0), 0).findViewById(R.id.tv_name)).getText().toString());
        // The second tab is selected before its list is read.
        tabs.getTabAt(1).select();
        assertEquals("武夷肉桂", ((TextView) row(list(1), 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void takeOutMovesItToTheTakenTab() {
        // tv_button_2 on a stored item is the take-out action.
        row(list(0), 0).findViewById(R.id.tv_button_2).performClick();
        // Success shows up as the counts moving from 1 and 1 to 0 and 2.
        TestServer.idleUntil(() -> "已提取(2)".equals(title(1)) && "我的存茶(0)".equals(title(0)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The store record 1201 taken out has its status set to "1".
        assertEquals("1", s.find("tea_stores", "id", "1201").get("status").getAsString());
        assertEquals(0, count(list(0)));
        assertEquals(2, count(list(1)));
    }
}
