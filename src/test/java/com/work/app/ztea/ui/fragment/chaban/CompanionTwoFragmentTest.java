/*
 * Tests CompanionTwoFragment, taken as the first fragment of TeaCompanionActivity, for user 1. It
 * covers the customer list with name search, detail and sub-level links, the group list with
 * opening, reloading and creating groups, and the recommendation entry. customers waits for the
 * customer list to fill, and groups clicks rb_ok to show view_group and waits for it. The stub
 * server handle s lets a test rename a group before posting the reload event.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.withtea.GroupDetailActivity;
import com.work.app.ztea.ui.activity.mine.withtea.SelectUserActivity;
import com.work.app.ztea.ui.activity.mine.withtea.SubordinateInfoActivity;
import com.work.app.ztea.ui.activity.mine.withtea.TeaCompanionActivity;
import com.work.app.ztea.ui.activity.usercenter.LowerLevelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanionTwoFragmentTest {

    private StubServer s;
    private TeaCompanionActivity activity;
    private View page;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(TeaCompanionActivity.class).setup().get();
        // Takes fragment 0 by position, so this relies on CompanionTwoFragment being first in the
        // activity's fragment manager.
        page = activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    private RecyclerView customers() {
        final RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // Waits for any row rather than an exact count, leaving the expected counts to the tests.
        TestServer.idleUntil(() -> count(list) > 0);
        return list;
    }

    private RecyclerView groups() {
        // rb_ok switches the page to the group list in view_group.
        page.findViewById(R.id.rb_ok).performClick();
        final RecyclerView list = page.findViewById(R.id.view_group);
        TestServer.idleUntil(() -> count(list) > 0);
        return list;
    }

    @Test
    public void customerListSearchedByName() {
        RecyclerView customers = customers();
        // On a reset server user 1 has five customers, and row 0 shows 尊享会员 in tv_data_1.
        assertEquals(5, count(customers));
        assertEquals("尊享会员", ((TextView) row(customers, 0).findViewById(R.id.tv_data_1)).getText().toString());
        ((EditText) page.findViewById(R.id.et_search)).setText("赵");
        page.findViewById(R.id.iv_search).performClick();
        final RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // Searching for 赵 narrows the list to one row, whose tv_data_2 reads 赵六.
        TestServer.idleUntil(() -> count(list) == 1);
        assertEquals("赵六", ((TextView) row(list, 0).findViewById(R.id.tv_data_2)).getText().toString());
    }

    @Test
    public void customerDetail() {
        row(customers(), 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubordinateInfoActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 carries customer id 1202 into SubordinateInfoActivity.
        assertEquals("1202", next.getStringExtra("id"));
    }

    @Test
    public void subLevelOnlyForCustomersWithCustomers() {
        RecyclerView list = customers();
        // Row 1 hides tv_data_5 while row 0 shows it. The visible link opens LowerLevelActivity
        // with row 0's id 1201 and name 赵六.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_data_5).getVisibility());
        View more = row(list, 0).findViewById(R.id.tv_data_5);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LowerLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1201", next.getStringExtra("id"));
        assertEquals("赵六", next.getStringExtra("name"));
    }

    @Test
    public void groupsListedOpenedAndReloadedOnEvent27() {
        RecyclerView list = groups();
        assertEquals("老客户", ((TextView) row(list, 0).findViewById(R.id.tv_data_1)).getText().toString());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_data_2)).getText().toString());
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1201", next.getStringExtra("groupId"));
        // Renames group 1201 in the stub store first, so the reload triggered by the event has a
        // visible change to show.
        s.find("partner_groups", "id", "1201").addProperty("title", "新客户");
        // EventCenter code 27 on the default EventBus must make the fragment reload its groups;
        // the wait ends when row 0 reads 新客户.
        EventBus.getDefault().post(new EventCenter(27));
        TestServer.idleUntil(() -> "新客户".equals(((TextView) row(list, 0).findViewById(R.id.tv_data_1)).getText().toString()));
    }

    @Test
    public void newGroupPicksCustomers() {
        groups();
        page.findViewById(R.id.iv_add_group).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectUserActivity.class.getName(), next.getComponent().getClassName());
        // Creating a group opens SelectUserActivity with no extras at all, unlike the
        // recommendation entry below.
        assertNull(next.getExtras());
    }

    @Test
    public void myRecommendationsPickCustomers() {
        page.findViewById(R.id.tv_my_recommend).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectUserActivity.class.getName(), next.getComponent().getClassName());
        // The recommendation entry passes type as the string 1 and is_rec as the int 1; the
        // default 0 makes a missing is_rec fail.
        assertEquals("1", next.getStringExtra("type"));
        assertEquals(1, next.getIntExtra("is_rec", 0));
    }
}
