/*
 * Tests of the broker card screen. open() waits until the name is filled from the card request,
 * then the tests check the header, the tag list and the comment list. Other tests share the card
 * and wait for event code 31, pass the comments to the more screen, and open the intro web page.
 * The more screen is started from the same intent the card screen produced, so it renders only
 * what that intent carries.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.broker.MyCard;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest extends BrokerTestBase {

    private MyCardActivity open() {
        MyCardActivity screen = start(MyCardActivity.class);
        TestServer.idleUntil(() -> !text(screen, R.id.tvName).isEmpty());
        return screen;
    }

    @Test
    public void loadCard() {
        MyCardActivity screen = open();
        assertEquals("茶友一号", text(screen, R.id.tvName));
        assertEquals("13800000001", text(screen, R.id.tvPhone));
        assertEquals("打败80%的经纪人", text(screen, R.id.tv_compare));
        RecyclerView tags = screen.findViewById(R.id.rv_tag);
        // The tag and comment counts are read from the adapters, which holds even before any
        // layout.
        assertEquals(3, count(tags));
        RecyclerView comments = screen.findViewById(R.id.recycler);
        assertEquals(2, count(comments));
        assertEquals("茶叶很好，经纪人很专业", text(row(comments, 0), R.id.content));
    }

    @Test
    public void shareCard() {
        MyCardActivity screen = open();
        click(screen, R.id.im_right);
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void allComments() {
        MyCardActivity screen = open();
        click(screen, R.id.ll_more);
        Intent more = next(screen);
        assertEquals(MyCardMoreActivity.class.getName(), more.getComponent().getClassName());
        // The comments travel as a parcelable list in the list extra, two items here.
        ArrayList<MyCard.Comment> list = more.getParcelableArrayListExtra("list");
        assertEquals(2, list.size());
        // The captured intent is reused to start the more screen, and start() points it at that
        // class again.
        MyCardMoreActivity all = start(MyCardMoreActivity.class, more);
        assertEquals(2, count(all.findViewById(R.id.recycler)));
        // Row 1 is the second comment, laid out by row() before its name is read.
        assertEquals("赵买家", text(row(all.findViewById(R.id.recycler), 1), R.id.name));
    }

    @Test
    public void introPage() {
        MyCardActivity screen = open();
        click(screen, R.id.tv_rule);
        Intent page = next(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("详情", page.getStringExtra("BUNDLE_KEY_TITLE"));
    }
}
