/*
 * Tests the user's own shop page through MineShopActivity: the shop header and goods, following
 * and unfollowing, calling the shop, and the see-all link. launch() builds a fresh activity and
 * waits on ShopPageChecks.awaitShop. It also stores the activity in a field, because the shared
 * checks read started intents from it.
 */
package com.work.app.ztea.ui.activity.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own shop (MineShopFragment). */
@RunWith(RobolectricTestRunner.class)
public class MineShopActivityTest {

    private MineShopActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    private View launch() {
        // Each call builds a new activity, so a second launch reloads the shop from the stub
        // server.
        activity = Robolectric.buildActivity(MineShopActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ShopPageChecks.awaitShop(root);
        return root;
    }

    @Test
    public void loadShowsOwnShopAndItsGoodsOpenAsMineshop() {
        View root = launch();
        assertEquals("一号茶铺", text(root, R.id.tv_name));
        assertEquals("已售128", text(root, R.id.tv_count));
        // The shop has two goods; row 1 is the discounted one.
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // the second goods is on sale: its sale price shows beside the struck regular price
        assertEquals("¥ 128.00", text(list.getChildAt(1), R.id.tv_huodong_price));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Goods row 1 is goods "102". The detail page gets the "mineshop" flag, which marks that
        // the goods came from the user's own shop.
        assertEquals("102", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("mineshop", false));
    }

    @Test
    public void followShowsOnNextLoadAndUnfollow() {
        // Following updates the button, the count and the toast. The relaunch then proves the
        // follow was stored on the server, not only shown, before unfollowing brings the count
        // back to zero.
        ShopPageChecks.toggleFollow(launch(), "取消关注", "1人收藏", "关注成功");
        View again = launch();
        assertEquals("取消关注", text(again, R.id.tv_collection));
        ShopPageChecks.toggleFollow(again, "关注店铺", "0人收藏", "取消关注成功");
    }

    @Test
    public void callShopOpensDialer() {
        View root = launch();
        ShopPageChecks.callShop(activity, root, "13800000011");
    }

    @Test
    public void seeAllOpensOwnShopGoods() {
        View root = launch();
        // seeAll checks the goods-list intent for shop "1", and this shop also passes "mineshop"
        // true.
        assertTrue(ShopPageChecks.seeAll(activity, root, "1", "一号茶铺").getBooleanExtra("mineshop", false));
    }
}
