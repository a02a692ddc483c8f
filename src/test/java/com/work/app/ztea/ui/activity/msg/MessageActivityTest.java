/*
 * Tests the message list against stub server messages 1431, a plain notice, and 1432, a news item.
 * setUp waits until both rows show; the tests then click a row or "mark all" and read the stub's
 * "is_view" flag to see that the screen marked messages read.
 */
package com.work.app.ztea.ui.activity.msg;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private StubServer server;
    private MessageActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // Both messages must be on screen before any test clicks a row.
        TestServer.idleUntil(() -> TeaViews.count(list) == 2);
    }

    @After
    public void tearDown() {
        TeaViews.settle();
    }

    /**
     * Reads a message's "is_view" field from the stub table as a string; "1" means read.
     */
    private String isView(String id) {
        return server.find("messages", "id", id).get("is_view").getAsString();
    }

    @Test
    public void listShowsNewestFirst() {
        // Row 0 holds the news item 1432, the newer message.
        assertEquals("茶界新闻", ((TextView) TeaViews.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void markAllRead() {
        activity.findViewById(R.id.tv_right).performClick();
        // Marking all read is a server call, so the test waits until both messages read "1".
        TestServer.idleUntil(() -> "1".equals(isView("1431")) && "1".equals(isView("1432")));
    }

    @Test
    public void plainMessageOpensItsDetailAndIsRead() {
        TeaViews.row(list, 1).performClick();
        // A plain message's detail starts only after an asynchronous step, so the test waits for a
        // started activity before taking it.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("系统通知", intent.getStringExtra("BUNDLE_KEY_TITLE"));
        assertEquals("1", isView("1431"));
    }

    @Test
    public void newsMessageOpensArticleAndIsRead() {
        // A news item opens its article at once, so the intent is taken immediately; only the read
        // flag arrives later and is waited for.
        TeaViews.row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("文章详情", intent.getStringExtra("BUNDLE_KEY_TITLE"));
        TestServer.idleUntil(() -> "1".equals(isView("1432")));
    }
}
