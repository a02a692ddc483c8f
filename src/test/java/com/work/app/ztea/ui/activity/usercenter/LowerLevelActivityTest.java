/*
 * Tests for the screen that lists a member's subordinates. It is opened with the extras "id" and
 * "name", shows the name as its title, and loads five rows. A search replaces the rows with
 * matches. The drill-down button on a row reloads the list for that member and retitles the
 * screen. Tapping a whole row opens the subordinate info screen with that row's id. Rows are read
 * through the shared TeaViews helpers count() and row().
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.mine.withtea.SubordinateInfoActivity;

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
public class LowerLevelActivityTest {

    private LowerLevelActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(LowerLevelActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "茶友一号")).setup().get();
        // Every test relies on all five seeded rows being present before it starts.
        TestServer.idleUntil(() -> count(list()) == 5);
    }

    private RecyclerView list() {
        // The view is looked up on each call instead of being cached in a field.
        return activity.findViewById(R.id.mRecyclerView);
    }

    private String cell(int position, int id) {
        return ((TextView) row(list(), position).findViewById(id)).getText().toString();
    }

    @Test
    public void loadTheSubordinates() {
        assertEquals("茶友一号", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("赵六", cell(0, R.id.tv_data_2));
        assertEquals("13800001201", cell(0, R.id.tv_data_3));
        // Row 0 offers the drill-down button and row 2 hides it, so the button appears only for
        // some members.
        assertEquals(View.VISIBLE, row(list(), 0).findViewById(R.id.tv_data_5).getVisibility());
        assertEquals(View.GONE, row(list(), 2).findViewById(R.id.tv_data_5).getVisibility());
    }

    @Test
    public void search() {
        ((EditText) activity.findViewById(R.id.et_search)).setText("孙");
        activity.findViewById(R.id.iv_search).performClick();
        // The search key matches exactly one of the seeded subordinates.
        TestServer.idleUntil(() -> count(list()) == 1);
        assertEquals("孙八", cell(0, R.id.tv_data_2));
    }

    @Test
    public void drillDownOneLevel() {
        row(list(), 0).findViewById(R.id.tv_data_5).performClick();
        // After a drill-down the list holds only the chosen member's own subordinates (one row),
        // and the title changes to that member's name.
        TestServer.idleUntil(() -> count(list()) == 1);
        assertEquals("赵六", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李九", cell(0, R.id.tv_data_2));
    }

    @Test
    public void openASubordinate() {
        row(list(), 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubordinateInfoActivity.class.getName(), next.getComponent().getClassName());
        // The id extra comes from the tapped row (position 1), not from the id this screen was
        // opened with.
        assertEquals("1202", next.getStringExtra("id"));
    }
}
