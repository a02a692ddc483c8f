/*
 * Checks that RuleActivity shows the text passed in its content extra, with no wait for the server
 * before the assertion.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest extends BrokerTestBase {

    @Test
    public void showRules() {
        RuleActivity screen = start(RuleActivity.class, new Intent().putExtra("content", "每月可提现一次"));
        assertEquals("每月可提现一次", text(screen, R.id.tvContent));
    }
}
