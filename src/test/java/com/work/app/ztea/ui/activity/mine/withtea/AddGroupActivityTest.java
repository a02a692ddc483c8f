/*
 * Tests for the new partner group screen. It receives the chosen customers as a serializable
 * "list" extra and shows one row per member plus a trailing add row. customers() builds those
 * entities and open() launches the screen with them. mark() reads which drawable a row's check
 * image was created from, which tells R.drawable.sc rows apart from the R.drawable.tj row. The
 * tests cover removing a member by tapping it, adding members through SelectUserActivity's result,
 * and saving to partner_groups in the stub data.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /**
     * Only id and name are set, and each name is "客户" followed by the id.
     */
    private static ArrayList<MySubordinateListEntity.Subordinate> customers(String... ids) {
        ArrayList<MySubordinateListEntity.Subordinate> list = new ArrayList<>();
        for (String id : ids) {
            MySubordinateListEntity.Subordinate customer = new MySubordinateListEntity.Subordinate();
            customer.id = id;
            customer.name = "客户" + id;
            list.add(customer);
        }
        return list;
    }

    private static AddGroupActivity open(String... ids) {
        // The list goes in as an ArrayList, so it is stored in the Intent as a Serializable.
        return Robolectric.buildActivity(AddGroupActivity.class, new Intent().putExtra("list", customers(ids))).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.mRecyclerView);
    }

    private static int mark(Activity activity, int position) {
        // getCreatedFromResId reads the drawable's source resource through Robolectric's shadow,
        // which the plain Drawable API does not expose.
        return shadowOf(((ImageView) row(list(activity), position).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chosenMembersAndTheAddRow() {
        AddGroupActivity activity = open("1201", "1202");
        // Two members plus the add row give 3 rows; the add row is last, at position 2.
        assertEquals(3, count(list(activity)));
        assertEquals(R.drawable.sc, mark(activity, 0));
        assertEquals(R.drawable.tj, mark(activity, 2));
    }

    @Test
    public void removeAMember() {
        AddGroupActivity activity = open("1201", "1202");
        // Tapping a member row removes it, so the add row moves up to position 1.
        row(list(activity), 0).performClick();
        assertEquals(2, count(list(activity)));
        assertEquals(R.drawable.tj, mark(activity, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addMoreMembers() {
        AddGroupActivity activity = open("1201");
        // With one member, the add row sits at position 1; tapping it starts SelectUserActivity
        // for a result, passing the current members in the list extra.
        row(list(activity), 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("1201", ((ArrayList<MySubordinateListEntity.Subordinate>) pick.getSerializableExtra("list")).get(0).getId());
        // The rows stay the same until a result arrives.
        assertEquals(2, count(list(activity)));
        // The result holds three customers, one of them already a member, and the list ends at 4
        // rows: three members plus the add row, with 1201 not repeated.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("listData", customers("1201", "1202", "1203")));
        assertEquals(4, count(list(activity)));
    }

    @Test
    public void saveTheGroup() {
        AddGroupActivity activity = open("1201", "1203");
        activity.findViewById(R.id.tv_save).performClick();
        // An empty name is refused with a toast before any request is made, and the screen stays
        // open.
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("茶友");
        activity.findViewById(R.id.tv_save).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        JsonObject group = s.find("partner_groups", "title", "茶友");
        assertNotNull(group);
        // Member ids are stored as one comma-joined string, in list order.
        assertEquals("1201,1203", group.get("user_ids").getAsString());
    }
}
