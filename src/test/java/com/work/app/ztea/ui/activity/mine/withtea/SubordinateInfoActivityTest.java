/*
 * Opens the profile of customer 1201 and checks that each field the stub server returns for that
 * id reaches its text view.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.content.Intent;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubordinateInfoActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void showTheProfile() {
        SubordinateInfoActivity activity = Robolectric.buildActivity(SubordinateInfoActivity.class,
                new Intent().putExtra("id", "1201")).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        // The profile loads asynchronously, so the test waits for the name to become non-empty
        // before reading any field.
        TestServer.idleUntil(() -> name.getText().length() > 0);
        assertEquals("赵六", name.getText().toString());
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("福建省厦门市思明区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("13800001201", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("2023-11-15", ((TextView) activity.findViewById(R.id.tv_register_time)).getText().toString());
    }
}
