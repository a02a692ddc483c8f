/*
 * Tests ShopActivity's two tabs, the user's own shop first and the recommended shop second, using
 * the same ShopPageChecks helpers as the single-shop test. page() finds a tab's view through the
 * attached fragments, and recommended() builds a fresh activity, moves to the second tab and waits
 * for its shop to load.
 */
package com.work.app.ztea.ui.activity.shop;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.fragment.shop.MineShopFragment;
import com.work.app.ztea.ui.fragment.shop.SuperiorShopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** The user's own shop and the recommended shop (SuperiorShopFragment) in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private ShopActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    /**
     * Returns the view of the first attached fragment of the given type. The AssertionError fails
     * the test when no such page has been attached yet.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the screen on the recommended shop's tab. */
    private View recommended() {
        // A new activity on every call, so a second call sees the follow state reloaded from the
        // stub server.
        activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Idling lets the pager attach the second tab's fragment before page() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View root = page(SuperiorShopFragment.class);
        ShopPageChecks.awaitShop(root);
        return root;
    }

    @Test
    public void tabsShowOwnShopThenRecommendedShop() {
        // The first tab is selected by default and shows the user's own shop.
        activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View mine = page(MineShopFragment.class);
        ShopPageChecks.awaitShop(mine);
        assertEquals("一号茶铺", text(mine, R.id.tv_name));
        assertEquals("本店新到一批古树普洱，欢迎品鉴", text(mine, R.id.tv_notice));
        View root = recommended();
        assertEquals("尊享茶庄", text(root, R.id.tv_name));
        assertEquals("已售560", text(root, R.id.tv_count));
    }

    @Test
    public void recommendedFollowShowsOnNextLoadAndUnfollow() {
        // Following is checked the same way as for the own shop: the change must survive a fresh
        // load before it is undone.
        ShopPageChecks.toggleFollow(recommended(), "取消关注", "1人收藏", "关注成功");
        View again = recommended();
        assertEquals("取消关注", text(again, R.id.tv_collection));
        ShopPageChecks.toggleFollow(again, "关注店铺", "0人收藏", "取消关注成功");
    }

    @Test
    public void recommendedCallShopOpensDialer() {
        View root = recommended();
        ShopPageChecks.callShop(activity, root, "13800000022");
    }

    @Test
    public void recommendedSeeAllOpensShopGoods() {
        View root = recommended();
        // The recommended shop is shop "2"; only its id and title are checked, not the "mineshop"
        // flag.
        ShopPageChecks.seeAll(activity, root, "2", "尊享茶庄");
    }
}
