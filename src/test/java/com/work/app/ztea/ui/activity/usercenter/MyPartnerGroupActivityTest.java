/*
 * Tests for the group-based partner picker on a tall screen. Two groups load, and each group row
 * can expand to show a nested member list with per-member and check-all icons. The rb_wait button
 * switches to a flat partner list that can be searched; this hides the groups and shows a
 * recommendations link. Confirm needs at least one selected member, and it rejects selections that
 * include members outside the allowed class. A valid selection returns RESULT_OK with the chosen
 * ids in "idList".
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.withtea.SelectUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyPartnerGroupActivityTest {

    private MyPartnerGroupActivity activity;
    private RecyclerView groups;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyPartnerGroupActivity.class).setup().get();
        groups = activity.findViewById(R.id.view_group);
        TestServer.idleUntil(() -> groups.getAdapter().getItemCount() == 2);
        idleMainLooper();
    }

    /** A组 (the tea area's group 老客户 comes first). */
    private View group() {
        // Index 1 is a laid-out child index; child 0 is the other seeded group.
        return groups.getChildAt(1);
    }

    private RecyclerView members() {
        // The member list is a RecyclerView nested inside the group row, so it exists only inside
        // that child view.
        return group().findViewById(R.id.mRecyclerView);
    }

    private void openGroup() {
        group().performClick();
        // After the expand click, the looper has to idle before the nested member rows exist as
        // children.
        idleMainLooper();
    }

    private RecyclerView partners(String key, int rows) {
        activity.findViewById(R.id.rb_wait).performClick();
        RecyclerView list = activity.mRecyclerView;
        // The unfiltered list holds six rows. Waiting for that first means the later count
        // reflects the search, not the initial load.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        activity.findViewById(R.id.iv_search).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        idleMainLooper();
        return list;
    }

    @Test
    public void loadGroups() {
        assertEquals("A组", ((TextView) group().findViewById(R.id.tv_data_1)).getText().toString());
        assertEquals("2", ((TextView) group().findViewById(R.id.tv_data_2)).getText().toString());
        // Groups start collapsed, and the shown member count ("2") matches the two members seen
        // after expanding.
        assertEquals(View.GONE, group().findViewById(R.id.layout_user_info).getVisibility());
    }

    @Test
    public void expandAndCheckInGroups() {
        openGroup();
        assertEquals(View.VISIBLE, group().findViewById(R.id.layout_user_info).getVisibility());
        assertEquals("李四", ((TextView) members().getChildAt(0).findViewById(R.id.tv_data_2)).getText().toString());
        group().findViewById(R.id.iv_check_all).performClick();
        idleMainLooper();
        // Check-all gives every member, here row 1, the group_xz drawable.
        assertEquals(R.drawable.group_xz, shadowOf(((android.widget.ImageView) members().getChildAt(1).findViewById(R.id.tv_data_4)).getDrawable()).getCreatedFromResId());
        members().getChildAt(1).performClick();
        idleMainLooper();
        // Unchecking one member afterwards changes the group's check-all icon to group_wx.
        assertEquals(R.drawable.group_wx, shadowOf(((android.widget.ImageView) group().findViewById(R.id.iv_check_all)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchPartners() {
        RecyclerView list = partners("王", 1);
        // In partner mode the groups list is hidden while the searched list is shown.
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_my_recommend).getVisibility());
        assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("尊金会员", ((TextView) list.getChildAt(0).findViewById(R.id.tv_check)).getText().toString());
    }

    @Test
    public void openMyRecommendations() {
        activity.findViewById(R.id.rb_wait).performClick();
        activity.findViewById(R.id.tv_my_recommend).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        // The recommendations link opens the user picker with type "2" and the int extra is_rec
        // set to 1.
        assertEquals(1, next.getIntExtra("is_rec", 0));
    }

    @Test
    public void confirmDiamondMembersOnly() {
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先选择用户", ShadowToast.getTextOfLatestToast());
        openGroup();
        members().getChildAt(1).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        // Member 1 alone is rejected with a toast and the screen stays open.
        assertEquals("仅限尊钻会员下单！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        members().getChildAt(1).performClick();
        // Tapping member 1 again clears it before member 0 is picked, so the result holds only
        // member 0's id.
        members().getChildAt(0).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("1301"), shadowOf(activity).getResultIntent().getStringArrayListExtra("idList"));
    }
}
