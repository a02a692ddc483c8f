/*
 * Checks the two-tab companion screen: tab titles, which fragment each page holds, and that
 * selecting a tab moves the pager. TeaViews.settle runs after each test.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.fragment.chaban.CompanionThreeFragment;
import com.work.app.ztea.ui.fragment.chaban.CompanionTwoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeaCompanionActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    @Test
    public void switchBetweenCustomersAndInvitations() {
        TeaCompanionActivity activity = Robolectric.buildActivity(TeaCompanionActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tbLayout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我的客户", tabs.getTabAt(0).getText().toString());
        // Only the first page is checked among the attached fragments.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CompanionTwoFragment);
        // Selecting the second tab must also move the ViewPager to page 1, which shows that tab
        // and pager are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("尊金邀约", tabs.getTabAt(1).getText().toString());
        // The second page's type is checked through the adapter's getItem, which builds the page's
        // fragment, so the check does not depend on that fragment being attached.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof CompanionThreeFragment);
    }
}
