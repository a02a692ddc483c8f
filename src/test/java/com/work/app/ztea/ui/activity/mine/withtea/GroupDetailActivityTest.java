/*
 * Tests for the partner group detail screen, opened with groupId "1201" and loaded until its two
 * members show. Helpers read the list, a view's text, the dialog held by the "PromptDataDialog"
 * fragment, and the group's comma-joined user_ids from the stub data. The tests cover renaming
 * (with a blank name refused), deleting after confirmation, replacing the members through
 * SelectUserActivity, and a long-press member sheet that shows details or removes the member.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    private StubServer s;
    private GroupDetailActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("groupId", "1201")).setup().get();
        // This group starts with two members in the stub data, so a count of 2 serves as the sign
        // that loading is done.
        TestServer.idleUntil(() -> count(list()) == 2);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.mRecyclerView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog prompt() {
        // Fragment transactions are committed asynchronously; running the pending ones first
        // ensures the dialog fragment can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Looked up by tag on every call, so a call made after the prompt is shown again gets the
        // current dialog.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PromptDataDialog")).getDialog();
    }

    private String members() {
        // Reads the stub record directly, so the assertions check what the server stored, not what
        // the screen shows.
        return s.find("partner_groups", "id", "1201").get("user_ids").getAsString();
    }

    @Test
    public void loadTheGroup() {
        assertEquals("老客户", text(R.id.tv_title));
        assertEquals("2个", text(R.id.tv_right));
        assertEquals("1201", ((TextView) row(list(), 0).findViewById(R.id.tv_id)).getText().toString());
        assertEquals("钱七", ((TextView) row(list(), 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void renameTheGroup() {
        activity.findViewById(R.id.tv_rename).performClick();
        ((EditText) prompt().findViewById(R.id.et_prompt_edit)).setText(" ");
        prompt().findViewById(R.id.tv_prompt_right).performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        // Flushes pending fragment transactions before the second rename, so the next prompt()
        // finds the new dialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.tv_rename).performClick();
        ((EditText) prompt().findViewById(R.id.et_prompt_edit)).setText("贵宾");
        prompt().findViewById(R.id.tv_prompt_right).performClick();
        TestServer.idleUntil(() -> "贵宾".equals(text(R.id.tv_title)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("贵宾", s.find("partner_groups", "id", "1201").get("title").getAsString());
        // Renaming leaves the member ids untouched.
        assertEquals("1201,1202", members());
    }

    @Test
    public void deleteTheGroup() {
        activity.findViewById(R.id.tv_delete).performClick();
        // The confirmation message quotes the group's current title.
        assertEquals("是否确认删除“老客户”群组", ((TextView) prompt().findViewById(R.id.tv_prompt_message)).getText().toString());
        prompt().findViewById(R.id.tv_prompt_right).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // find returns null once the record has been deleted.
        assertNull(s.find("partner_groups", "id", "1201"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replaceTheMembers() {
        activity.findViewById(R.id.tv_add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the two current members under "memberBeans", a different key and
        // type from the one AddGroupActivity passes.
        assertEquals(2, ((ArrayList<GroupDetailEntity.GroupDetail.MemberBean>) pick.getSerializableExtra("memberBeans")).size());
        ArrayList<MySubordinateListEntity.Subordinate> chosen = new ArrayList<>();
        chosen.add(new MySubordinateListEntity.Subordinate());
        chosen.get(0).id = "1203";
        // Only the id "1203" is set on the returned customer; the screen saves that set and
        // reloads, and the list then shrinks to one row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("listData", chosen));
        TestServer.idleUntil(() -> count(list()) == 1);
        assertEquals("1203", members());
        assertEquals("1个", text(R.id.tv_right));
    }

    @Test
    public void memberSheetViewsAndRemoves() {
        // The member sheet opens on a long press, not a click, and it is the latest dialog shown.
        row(list(), 0).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("赵六", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        sheet.findViewById(R.id.tv_check_info).performClick();
        // Viewing the info starts SubordinateInfoActivity with the member id, and the same sheet
        // is still used for the remove tap that follows.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubordinateInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1201", info.getStringExtra("id"));
        sheet.findViewById(R.id.tv_remove).performClick();
        // The removal completes asynchronously; the label changing to "1个" marks the reload, after
        // which 1201 is gone from user_ids.
        TestServer.idleUntil(() -> "1个".equals(text(R.id.tv_right)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1202", members());
    }
}
