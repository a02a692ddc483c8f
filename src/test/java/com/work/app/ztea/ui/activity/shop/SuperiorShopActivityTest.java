/*
 * Exercises the recommended-shop screen against the test server: loading the shop and its goods,
 * hiding it when nobody is logged in, following and unfollowing with the server record checked,
 * dialing, and opening the full goods list. setUp resets the server before each test, and launch
 * logs in user "1" before building the activity, so every test starts from the same records.
 * Assertions shared with the shop fragments live in ShopPageChecks.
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

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperiorShopActivityTest {

    /**
     * Server handle returned by reset, used to look up records the page writes.
     */
    private StubServer s;
    private SuperiorShopActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    /**
     * Login comes before the activity is built so that the load it starts runs as user "1"; the
     * decor view returned is the root every lookup searches.
     */
    private View launch() {
        TestServer.login("1");
        activity = Robolectric.buildActivity(SuperiorShopActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ShopPageChecks.awaitShop(root);
        return root;
    }

    @Test
    public void loadShowsRecommendedShop() {
        View root = launch();
        assertEquals("尊享茶庄", text(root, R.id.tv_name));
        assertEquals("已售560", text(root, R.id.tv_count));
        assertEquals("0人收藏", text(root, R.id.tv_count_collect));
        assertEquals("关注店铺", text(root, R.id.tv_collection));
        assertEquals(View.GONE, root.findViewById(R.id.tv_notice).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.shop_banner).getVisibility());
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // Clicking the first row must open goods detail for goods "103" with typeGoods 1; 0 is
        // only the fallback for a missing extra.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("id"));
        assertEquals(1, next.getIntExtra("typeGoods", 0));
    }

    @Test
    public void notLoggedInHidesShop() {
        // No login here, so the page is built with no user.
        View root = Robolectric.buildActivity(SuperiorShopActivity.class).setup().get().getWindow().getDecorView();
        // The wait ends once the follow label is hidden, which stands for the load having finished
        // without a user.
        TestServer.idleUntil(() -> root.findViewById(R.id.tv_collection).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.tv_name).getVisibility());
    }

    @Test
    public void followShowsOnNextLoadAndUnfollow() {
        ShopPageChecks.toggleFollow(launch(), "取消关注", "1人收藏", "关注成功");
        // The follow is looked up in the tea_shop_follows records by shop id "2", the same id the
        // see-all test expects in its intent.
        assertNotNull(s.find("tea_shop_follows", "shop_id", "2"));
        // A second activity reloads from the server, so the unfollow label proves the follow was
        // stored and not only shown.
        View again = launch();
        assertEquals("取消关注", text(again, R.id.tv_collection));
        ShopPageChecks.toggleFollow(again, "关注店铺", "0人收藏", "取消关注成功");
        // Unfollowing removes the record, bringing the count back from "1" to "0".
        assertNull(s.find("tea_shop_follows", "shop_id", "2"));
    }

    @Test
    public void callShopOpensDialer() {
        View root = launch();
        ShopPageChecks.callShop(activity, root, "13800000022");
    }

    @Test
    public void seeAllOpensShopGoods() {
        View root = launch();
        ShopPageChecks.seeAll(activity, root, "2", "尊享茶庄");
    }
}
