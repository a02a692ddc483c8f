/*
 * Tests how MainActivity reacts to login state. A posted EventCenter 2 opens the code login
 * screen, a saved login clears APP.IM_STATUS when the activity is created, and the mine tab's
 * entries lead to the login, settings or merchant screens. open builds the activity only when
 * called, so a test can log in first; entry switches to the mine tab and finds an entry by its
 * text.
 */
package com.work.app.ztea.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.ShopRegisterActivity;
import com.work.app.ztea.ui.activity.mine.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The mine page's entry with this title. */
    private View entry(String title) {
        activity.findViewById(R.id.rb_mine).performClick();
        // Idling after the tab click makes sure the mine page's views exist before ll_entries is
        // read.
        idleMainLooper();
        ViewGroup entries = activity.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private String clickAndNext(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sessionExpiredOpensLogin() {
        open();
        // Code 2 is the event that BaseEntityTest shows expired-session replies post.
        EventBus.getDefault().post(new EventCenter(2));
        assertEquals(CodeLoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatLoginAfterLogin() {
        TestServer.login("1");
        // The status is set before open so that the test can see MainActivity reset it when a
        // saved user exists.
        APP.IM_STATUS = "LOGIN";
        open();
        assertEquals("", APP.IM_STATUS);
    }

    @Test
    public void mineLoginEntryWhenLoggedOut() {
        open();
        View login = entry("登录");
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(CodeLoginNewActivity.class.getName(), clickAndNext(login));
        // The login is saved before event 24 is posted. The same login view found earlier is
        // checked again, and it is expected to hide in response.
        TestServer.login("1");
        EventBus.getDefault().post(new EventCenter(24));
        assertEquals(View.GONE, login.getVisibility());
    }

    @Test
    public void mineSettingsEntry() {
        open();
        assertEquals(SettingActivity.class.getName(), clickAndNext(entry("设置")));
    }

    @Test
    public void mineMerchantAccountEntry() {
        TestServer.login("1");
        open();
        assertEquals(ShopRegisterActivity.class.getName(), clickAndNext(entry("商户账户")));
    }
}
