/*
 * Tests for the newer stored-tea screen, which requests a storage permission as soon as it starts.
 * If that request is denied, it shows a dialog titled "需要权限". The screen has two tabs drawn as
 * custom views. When a tab is selected, it moves the view pager, its label turns white at 18sp,
 * and the other label stays at 14sp. The back button finishes the screen.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaNewActivityTest {

    private MyKeepTeaNewActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        // setup() runs the create path, which is where the permission request is issued, so every
        // test begins with one request pending.
        activity = Robolectric.buildActivity(MyKeepTeaNewActivity.class).setup().get();
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    private TextView label(TabLayout tabs, int tab) {
        // The label is the tv_name view inside the tab's custom view, because the tabs carry no
        // plain tab text.
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_name);
    }

    @Test
    public void storagePermissionAskedAndSettingsOfferedWhenRefusedForGood() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void twoTabsGoAndMine() {
        TabLayout tabs = activity.findViewById(R.id.tbLayout);
        assertEquals("去存茶", label(tabs, 0).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Dividing the pixel text size by scaledDensity converts it to sp. For example, 18sp at a
        // scaledDensity of 2 is 36px, and 36 / 2 gives 18 within 0.01.
        assertEquals(18f, label(tabs, 1).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(activity.getResources().getColor(R.color.white), label(tabs, 1).getCurrentTextColor());
        assertEquals(14f, label(tabs, 0).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void back() {
        activity.findViewById(R.id.im_back).performClick();
        // The back button finishes the screen straight away, with no looper idling needed.
        assertTrue(activity.isFinishing());
    }
}
