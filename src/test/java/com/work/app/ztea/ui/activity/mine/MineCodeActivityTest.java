/*
 * Checks that the invite code screen, with user 1 logged in, shows the title 我的邀请码 and, once
 * loaded, the code after the 邀请码： prefix.
 */
package com.work.app.ztea.ui.activity.mine;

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
public class MineCodeActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @Test
    public void showsMyInviteCode() {
        MineCodeActivity activity = Robolectric.buildActivity(MineCodeActivity.class).setup().get();
        final TextView content = activity.findViewById(R.id.tv_content);
        // tv_content stays empty until the code arrives, so the wait has to come before the
        // assertion.
        TestServer.idleUntil(() -> content.getText().length() > 0);
        assertEquals("邀请码：A10001", content.getText().toString());
        assertEquals("我的邀请码", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
