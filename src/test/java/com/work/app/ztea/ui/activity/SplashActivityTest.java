/*
 * Runs the launcher splash through to MainActivity. launch builds it with a MAIN/LAUNCHER intent,
 * then the test advances main-looper time past the ad countdown, waits for the user-rights panel
 * and taps agree. Each step depends on the one before it: the panel is only checked after the
 * countdown, and agree is only tapped once the panel is visible.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    private SplashActivity launch() {
        // Same action and category the system launcher uses.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void adCountdownThenRightsPanelThenMain() {
        final SplashActivity splash = launch();
        final TextView time = splash.findViewById(R.id.tv_time);
        // After two idle seconds the skip label must show "跳过 3", so the countdown still has 3
        // left at the moment it becomes visible.
        idleMainLooper(2, TimeUnit.SECONDS);
        TestServer.idleUntil(() -> time.getVisibility() == View.VISIBLE);
        assertEquals("跳过 3", time.getText().toString());
        final View panel = splash.findViewById(R.id.view_user_rights);
        // Advances at most five one-second steps and stops early once the panel appears; if all
        // five pass without it, the assertion below fails.
        for (int i = 0; i < 5 && panel.getVisibility() != View.VISIBLE; i++) {
            idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        splash.findViewById(R.id.btn_agree).performClick();
        // The started activity is read straight after the click with no idling, so the start must
        // happen synchronously inside the click handler.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
