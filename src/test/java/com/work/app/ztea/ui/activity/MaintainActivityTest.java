/*
 * Opens MaintainActivity, taps the first account in its list and checks that this logs in as that
 * account and moves on to MainActivity. The server is reset before each test, so the list and the
 * login both come from the same starting records.
 */
package com.work.app.ztea.ui.activity;

import android.widget.ListView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaintainActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void tapAccountLogsInAsIt() {
        MaintainActivity activity = Robolectric.buildActivity(MaintainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // performItemClick fires the list's item-click listener for position 0, as a tap on the
        // first row would.
        shadowOf(list).performItemClick(0);
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first row is expected to be the account with id "1001".
        assertEquals("1001", UserService.getUserInfo().getId());
    }
}
