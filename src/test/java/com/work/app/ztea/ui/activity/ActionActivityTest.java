/*
 * Checks that back on ActionActivity posts EventCenter code 33 and finishes the activity. The test
 * subscribes itself only around the click and keeps the last code it received in code.
 */
package com.work.app.ztea.ui.activity;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {
    private int code;

    @Subscribe
    public void on(EventCenter event) {
        code = event.getEventCode();
    }

    @Test
    public void backPostsActionClosedAndCloses() {
        TestServer.reset();
        ActionActivity activity = Robolectric.buildActivity(ActionActivity.class).setup().get();
        // Registering after setup keeps events from creation out of code. Unregistering in finally
        // means a failing click cannot leave this instance on the default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.im_back).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(33, code);
        assertTrue(activity.isFinishing());
    }
}
