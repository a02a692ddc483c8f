/*
 * Tests MainActivity's version check and its tab switch against StubServer. APP.mVersion is
 * cleared before each test, so its becoming non-null shows that the version reply arrived. Raising
 * the server's version record to 9.0 makes the reply mark an update, and an update dialog then
 * shows.
 */
package com.work.app.ztea.ui;

import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.reset();
        // mVersion is static; otherwise a previous test's reply would remain and end idleUntil at
        // once.
        APP.mVersion = null;
    }

    @Test
    public void savedLoginChecksVersionAndMainOffersUpdate() {
        // The server's version state is edited directly, so the reply comes back with is_update 1.
        server.state.getAsJsonObject("version").addProperty("version", "9.0");
        TestServer.login("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setInitOperation is called on the application after the activity exists, and the test
        // waits for the version reply it leads to.
        APP.getContext().setInitOperation();
        TestServer.idleUntil(() -> APP.mVersion != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, APP.mVersion.is_update);
    }

    @Test
    public void currentVersionShowsNoUpdate() {
        TestServer.login("1");
        Robolectric.buildActivity(MainActivity.class).setup();
        APP.getContext().setInitOperation();
        TestServer.idleUntil(() -> APP.mVersion != null);
        // the home tab's progress dialog may show; no update dialog does
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void goHomeEventsSelectHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        tabs.check(R.id.rb_mine);
        // rb_mine is checked first so that the switch back to rb_home can be seen; idling lets a
        // subscriber that runs on the main thread act before the tab is read.
        EventBus.getDefault().post(new EventCenter(99));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
    }
}
