/*
 * Robolectric tests for the customer picker, run against a fresh stub server with user 1 logged
 * in. Every test opens the screen through open(), which waits for the customer list to fill, then
 * clicks rows and the confirm button. The intent extras choose what confirm does. With a
 * "memberBeans" list, members are pre-checked and the picks go back as the result. With "type" and
 * "is_rec", confirm writes a "rec" flag on the picked users. With neither, it starts
 * AddGroupActivity.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.GroupDetailEntity;
import com.work.app.ztea.entity.MySubordinateListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectUserActivityTest {

    /**
     * Stub server from reset(), kept so tests can read back the "users" rows the screen changed.
     */
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /**
     * Builds and sets up the activity, then waits until the list has rows, because the customers
     * arrive asynchronously from the stub server.
     */
    private SelectUserActivity open(Intent intent) {
        SelectUserActivity activity = Robolectric.buildActivity(SelectUserActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(list) > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.mRecyclerView);
    }

    /**
     * Returns the drawable resource id the row's check icon was created from, so tests can tell
     * checked and unchecked rows apart by resource.
     */
    private static int checkMark(Activity activity, int position) {
        ImageView check = row(list(activity), position).findViewById(R.id.iv_check);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listCustomersWithGroupMembersCheckedAndSearch() {
        // The group already holds customer 1202, which is the second row, so row 1 starts checked
        // and row 0 does not.
        GroupDetailEntity.GroupDetail.MemberBean member = new GroupDetailEntity.GroupDetail.MemberBean();
        member.id = "1202";
        ArrayList<GroupDetailEntity.GroupDetail.MemberBean> members = new ArrayList<>();
        members.add(member);
        SelectUserActivity activity = open(new Intent().putExtra("memberBeans", members));
        // The header shows the number of listed customers, five here.
        assertEquals("5个", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(R.drawable.checkbox_default, checkMark(activity, 0));
        assertEquals(R.drawable.checkbox_checked, checkMark(activity, 1));
        ((EditText) activity.findViewById(R.id.et_search)).setText("13800001203");
        activity.findViewById(R.id.iv_search).performClick();
        TestServer.idleUntil(() -> count(list(activity)) == 1);
        assertEquals("孙八", ((TextView) row(list(activity), 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void confirmWithNoneCheckedRefused() {
        // With no extras and nothing checked, confirm only shows a toast and the screen stays
        // open.
        SelectUserActivity activity = open(new Intent());
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请至少选择一位客户", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recommendCheckedCustomers() {
        // Rows 0, 1 and 2 are customers 1201, 1202 and 1203. Clicking rows 0 and 2 should set
        // "rec" on 1201 and 1203 and leave 1202 without the field.
        SelectUserActivity activity = open(new Intent().putExtra("type", "1").putExtra("is_rec", 1));
        row(list(activity), 0).performClick();
        row(list(activity), 2).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        // The recommendation is a server round trip, so the test waits for the screen to finish
        // before reading the stub.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", s.find("users", "id", "1201").get("rec").getAsString());
        assertEquals("1", s.find("users", "id", "1203").get("rec").getAsString());
        assertFalse(s.find("users", "id", "1202").has("rec"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkedCustomersReturnedToTheGroup() {
        // An empty "memberBeans" list is enough to choose return-to-group mode. Without the extra,
        // confirm starts a new group instead, as the last test shows.
        SelectUserActivity activity = open(new Intent().putExtra("memberBeans", new ArrayList<GroupDetailEntity.GroupDetail.MemberBean>()));
        row(list(activity), 2).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MySubordinateListEntity.Subordinate> chosen = (ArrayList<MySubordinateListEntity.Subordinate>)
                shadowOf(activity).getResultIntent().getSerializableExtra("listData");
        assertEquals(1, chosen.size());
        // Row 2 maps to customer 1203, the only one checked.
        assertEquals("1203", chosen.get(0).getId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkedCustomersStartANewGroup() {
        // No extras, so the two checked customers are handed to AddGroupActivity in its "list"
        // extra, and the picker closes.
        SelectUserActivity activity = open(new Intent());
        row(list(activity), 0).performClick();
        row(list(activity), 1).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((ArrayList<MySubordinateListEntity.Subordinate>) next.getSerializableExtra("list")).size());
        assertTrue(activity.isFinishing());
    }
}
