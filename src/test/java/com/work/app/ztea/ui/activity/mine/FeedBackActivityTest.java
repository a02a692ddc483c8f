/*
 * Checks that sending feedback stores the typed text in the stub server's feedbacks table under
 * user 1. The screen finishing after the send is the signal that the row can be read.
 */
package com.work.app.ztea.ui.activity.mine;

import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    @Test
    public void sendFeedback() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        activity.findViewById(R.id.tv_commit).performClick();
        // The request runs asynchronously and the screen closes after it, so reading the table
        // before the finish could miss the row.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("希望增加夜间模式", s.find("feedbacks", "user_id", "1").get("content").getAsString());
    }
}
