/*
 * Drives the order rating screen the way a user reaches it, from the payment result of paid order
 * 701, against the test server. Each test resets the server and logs in user 1 first.
 * rateFromPayResult captures the intent that the result screen's button starts, and open builds
 * the rating screen from that same intent. pickPhotos answers the photo picker's request with
 * small files written on the spot. The tests then check what is shown, how photos are added and
 * removed, and what the server stores on submit or refuses for a low rating without text.
 */
package com.work.app.ztea.ui.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.widget.RatingBar;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Server handle returned by reset; the submit test reads the stored comment back from its
     * tables.
     */
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /** The paid order 701 as its payment result shows it; "评价" there opens the rating. */
    private Intent rateFromPayResult() {
        final PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("orders_id", "701")).setup().get();
        final TextView rate = result.findViewById(R.id.tv_right);
        // The button text arrives only after the order loads, so clicking earlier would not start
        // the rating screen.
        TestServer.idleUntil(() -> "评价".contentEquals(rate.getText()));
        rate.performClick();
        // Takes the started intent off the shadow's queue, so a second call would not return it
        // again.
        return shadowOf(result).getNextStartedActivity();
    }

    private CommentActivity open() {
        // The rating screen gets the order exactly as the payment result passes it, under the
        // goodsOrder extra.
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, rateFromPayResult()).setup().get();
        // Runs the work the screen posted while starting, so its views are filled before the tests
        // read them.
        idleMainLooper();
        return activity;
    }

    /** Picks photos (files holding a few bytes) through the add tile. */
    private static void pickPhotos(CommentActivity activity, int count) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.view_photo);
        // The last cell of the grid is the add tile, which stays behind any photos already picked.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The tile must ask for a result from PickPhotoActivity; the request is kept so the answer
        // can go back to it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file is five bytes long, which the submit test later sees as the uploaded image
            // size.
            File file = new File(activity.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3, 4, 5});
            }
            paths.add(file.getPath());
        }
        // Returns the paths under the result key with RESULT_OK, as the picker would on success.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        idleMainLooper();
    }

    @Test
    public void rateFromPaidOrder() {
        Intent next = rateFromPayResult();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", ((OrderDetailEntity.OrderDetail) next.getSerializableExtra("goodsOrder")).getOrder_id());
    }

    @Test
    public void showOrder() {
        CommentActivity activity = open();
        assertEquals("ZT20240701", text(activity, R.id.tv_order_number));
        assertEquals("下关沱茶", text(activity, R.id.tv_goods_name));
        assertEquals("x1", text(activity, R.id.tv_goods_num));
        assertEquals("¥ 8.00元", text(activity, R.id.tv_item_price));
        assertEquals("免邮", text(activity, R.id.tv_price_2));
    }

    @Test
    public void pickPhotos() throws Exception {
        CommentActivity activity = open();
        pickPhotos(activity, 2);
        RecyclerView grid = activity.findViewById(R.id.view_photo);
        // Two photos plus the add tile give three cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.iv_del_photo).performClick();
        // Deleting the first photo leaves one photo and the tile.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void submit() throws Exception {
        final CommentActivity activity = open();
        pickPhotos(activity, 2);
        ((RatingBar) activity.findViewById(R.id.rb_comment)).setStar(5);
        activity.findViewById(R.id.iv_save).performClick();
        // The screen closes only once the server has accepted the comment, so finishing marks the
        // upload as done.
        TestServer.idleUntil(activity::isFinishing);
        JsonObject comment = s.find("comments", "order_id", "701");
        assertEquals("5", comment.get("ratings").getAsString());
        assertEquals("4", comment.get("goods_id").getAsString());
        assertEquals(2, comment.getAsJsonArray("images").size());
        // A size of 5 matches the five bytes pickPhotos wrote into each file.
        assertEquals(5, comment.getAsJsonArray("images").get(1).getAsJsonObject().get("size").getAsInt());
    }

    @Test
    public void submitNeedsTextBelowFiveStars() {
        CommentActivity activity = open();
        ((RatingBar) activity.findViewById(R.id.rb_comment)).setStar(3);
        activity.findViewById(R.id.iv_save).performClick();
        // Nothing is sent: the screen shows a toast and stays open.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
