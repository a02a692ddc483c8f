/*
 * Robolectric tests of the main screen. One test drives location through a shadowed geocoder and
 * checks that the city reaches the home page. Another checks that the action page comes first when
 * the action flag is set. The rest open the mine tab and click its entries to see which screen
 * starts. Every test starts from a reset stub server, and the flag is cleared afterwards.
 */
package com.work.app.ztea.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.ActionActivity;
import com.work.app.ztea.ui.activity.chat.ChatActivity;
import com.work.app.ztea.ui.activity.msg.MessageActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's action page and the entries of messages, chat and the action page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @After
    public void tearDown() {
        // MainActivity reads this stored flag at start, so leaving it true would open the next
        // test's main screen on the action page.
        UserService.saveBoolean("action_time", false);
        TeaViews.settle();
    }

    /** A geocoder that finds 杭州市 anywhere, off the main thread only (it would block there). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Fails the test if called on the main looper, which proves that getLocationInfo runs
            // the lookup on its own thread.
            assertNotEquals(Looper.getMainLooper(), Looper.myLooper());
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void lastKnownCityShowsOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission getLastKnownLocation throws SecurityException, which
        // MainActivity catches, and no city is posted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled so that getProviders(true) lists it; the location's coordinates
        // are zero, which the shadow ignores.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes once event 11 has been posted on the main thread and the home fragment has
        // written the city into its address view.
        TestServer.idleUntil(() -> ((TextView) main.findViewById(R.id.tv_address)).getText().toString().equals("杭州市"));
    }

    @Test
    public void actionTimeShowsActionPageThenBackGoesHome() {
        UserService.saveBoolean("action_time", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View back = main.findViewById(R.id.im_back);
        // im_back belongs to the action page, so finding it shown proves that index 2 was
        // displayed first.
        assertTrue(back.isShown());
        back.performClick();
        // A shown home banner and a hidden back button mean that showTab(0) replaced the action
        // page.
        TestServer.idleUntil(() -> main.findViewById(R.id.home_banner) != null && main.findViewById(R.id.home_banner).isShown());
        assertFalse(back.isShown());
    }

    /**
     * Switches to the mine tab, clicks the child of ll_entries whose text equals the title, and
     * returns the class of the activity that was started. Every child is cast to TextView, and an
     * absent title fails the test.
     */
    private String entry(MainActivity main, String title) {
        main.findViewById(R.id.rb_mine).performClick();
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void messagesEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MessageActivity.class.getName(), entry(main, "我的消息"));
    }

    @Test
    public void customerServiceEntryOpensChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChatActivity.class.getName(), entry(main, "在线客服"));
        // A freshly set-up ChatActivity must hold exactly one child in ec_container.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.ec_container)).getChildCount());
    }

    @Test
    public void actionPageEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActionActivity.class.getName(), entry(main, "火爆活动"));
    }
}
