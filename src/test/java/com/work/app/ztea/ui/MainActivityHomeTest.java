/*
 * Builds MainActivity on a reset server. One test sets the saved action_time flag, so the activity
 * opens on its action page, and checks that back leads to the home banner. The others open the
 * mine tab, click the ll_entries entry with a given title, and read which activity the click
 * started.
 */
package com.work.app.ztea.ui;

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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The flag persists in saved settings, so it is cleared for the next test; settle then
        // lets pending replies land.
        UserService.saveBoolean("action_time", false);
        TeaViews.settle();
    }

    @Test
    public void actionTimeShowsActionPageThenBackGoesHome() {
        // The flag is saved before the activity is built, so it is in place when MainActivity
        // reads it.
        UserService.saveBoolean("action_time", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View back = main.findViewById(R.id.im_back);
        assertTrue(back.isShown());
        back.performClick();
        // The banner belongs to the loaded home page, so the test waits for it rather than
        // checking right after the click.
        TestServer.idleUntil(() -> main.findViewById(R.id.home_banner) != null && main.findViewById(R.id.home_banner).isShown());
        // back is the same view as before and is now hidden together with the action page.
        assertFalse(back.isShown());
    }

    private String entry(MainActivity main, String title) {
        // Entries are matched by their text, so a changed title makes the lookup throw
        // AssertionError rather than click the wrong row.
        main.findViewById(R.id.rb_mine).performClick();
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                // getNextStartedActivity also removes the intent from the queue, so each click's
                // target is read once.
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
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // A freshly built ChatActivity is checked here, not the started intent; its container is
        // expected to hold exactly one child view.
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.ec_container)).getChildCount());
    }

    @Test
    public void actionPageEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActionActivity.class.getName(), entry(main, "火爆活动"));
    }
}
