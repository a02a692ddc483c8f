/*
 * Robolectric tests for the offerings list in the Go fragment of MyKeepTeaNewActivity, run against
 * the stub server. setUp resets the server, signs in user "1", builds the activity and waits until
 * the list holds its two rows. Each test then reads a row's views or taps one, and checks the
 * Intent the activity started. Expected URLs are read from the server's tea_keep_ways records
 * rather than written as literals, so the tests follow the seed data.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.VideoActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaNewGoFragmentTest {

    /**
     * Handle on the freshly reset stub server, kept so tests can look up the records the rows were
     * built from.
     */
    private StubServer s;
    private MyKeepTeaNewActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Reset and login come before the activity is built, because building it runs the
        // fragment's first load against the server.
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyKeepTeaNewActivity.class).setup().get();
        // setup() has taken the activity through resume, so the fragment's view exists here; only
        // the Go fragment supplies the list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyKeepTeaNewGoFragment) {
                list = f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        // Rows arrive asynchronously. The tests below assume exactly two rows in server order,
        // with row 0 holding a video and row 1 none.
        TestServer.idleUntil(() -> count(list) == 2);
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    @Test
    public void offeringsListedWithAPlayIconForVideos() {
        assertEquals("武夷山一号仓", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("适合白茶长期存放", ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void feeStandard() {
        // Row 1 is the record titled 福鼎白茶仓; its recharge_standard URL must reach the web page
        // unchanged.
        row(list, 1).findViewById(R.id.tv_free).performClick();
        // setUp clears no started intents, so this check holds only if the activity started
        // nothing while it loaded.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("收费标准", next.getStringExtra("BUNDLE_KEY_TITLE"));
        assertEquals(s.find("tea_keep_ways", "title", "福鼎白茶仓").get("recharge_standard").getAsString(),
                next.getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void customerService() {
        // Only the action and the URI scheme are checked, not the rest of the chat link.
        row(list, 0).findViewById(R.id.tv_customer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("mqqwpa", next.getData().getScheme());
    }

    @Test
    public void playTheVideo() {
        // A tap on the row itself, not on a child view, opens the player with the record's video
        // URL.
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(s.find("tea_keep_ways", "title", "武夷山一号仓").get("video").getAsString(), next.getStringExtra("video"));
    }
}
