/*
 * Opens the camera-control screen, lets background work and queued main-thread tasks run for a
 * while, then taps back and checks that the activity is finishing.
 */
package com.work.app.ztea.ui.activity;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlEZUIActivityTest {

    /** The camera stand-in answers that it cannot connect; the screen stays open until closed. */
    @Test
    public void watchLiveThenClose() throws InterruptedException {
        ControlEZUIActivity activity = Robolectric.buildActivity(ControlEZUIActivity.class).setup().get();
        // The sleep gives off-main-thread work time to post its results before the main looper is
        // idled for five seconds.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        activity.findViewById(R.id.im_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
