/*
 * Checks that each entry on MainActivity's mine tab starts its own screen. The one test resets the
 * stub server, builds MainActivity, switches to the mine tab and idles the main looper so the
 * entry rows exist. It then walks two parallel arrays. Each title is found by its text among the
 * children of ll_entries and clicked, and the next started activity's class must equal the class
 * at the same index. The private entry helper does the lookup and fails the test when no row has
 * the title.
 */
package com.work.app.ztea.ui.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.mine.withtea.TeaCompanionActivity;
import com.work.app.ztea.ui.activity.shop.MineShopActivity;
import com.work.app.ztea.ui.activity.shop.PreferredActivity;
import com.work.app.ztea.ui.activity.shop.ShopActivity;
import com.work.app.ztea.ui.activity.shop.SuperiorShopActivity;
import com.work.app.ztea.ui.activity.usercenter.AuthorizeSearchActivity;
import com.work.app.ztea.ui.activity.usercenter.MyFavoriteActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;
import com.work.app.ztea.ui.activity.usercenter.MyOrderActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerGroupActivity;
import com.work.app.ztea.ui.activity.usercenter.MyRatingActivity;
import com.work.app.ztea.ui.activity.usercenter.OrderStatisActivity;
import com.work.app.ztea.ui.activity.usercenter.ProductIllustratedActivity;
import com.work.app.ztea.ui.activity.usercenter.ProxyOrderActivity;
import com.work.app.ztea.ui.activity.usercenter.SecuritySearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine page's entries open their screens (goods, user centre, tea, shops). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentEntriesTest {

    @Test
    public void minePageEntriesOpenTheirScreens() {
        // TestServer.login is never called here, so every entry must open its screen for a user
        // who is not logged in, on a freshly reset server.
        TestServer.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The tab click posts work to the main looper, and idling runs it so ll_entries is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        // titles[i] must line up with screens[i]. Both arrays hold 17 items and the loop is
        // bounded by titles, so adding a title without its class would throw
        // ArrayIndexOutOfBoundsException.
        String[] titles = {"产品图鉴大全", "防伪查询", "授权证书", "我的评论", "我的收藏",
                "我的征订", "新品订单", "销售服务商", "选择客户", "订单统计",
                "我的茶伴", "我的存货", "存茶",
                "店铺", "我的店铺", "尊享店铺", "优选定制"};
        Class<?>[] screens = {ProductIllustratedActivity.class, SecuritySearchActivity.class, AuthorizeSearchActivity.class,
                MyRatingActivity.class, MyFavoriteActivity.class,
                MyOrderActivity.class, ProxyOrderActivity.class, MyPartnerActivity.class, MyPartnerGroupActivity.class,
                OrderStatisActivity.class,
                TeaCompanionActivity.class, MyKeepTeaActivity.class, MyKeepTeaNewActivity.class,
                ShopActivity.class, MineShopActivity.class, SuperiorShopActivity.class, PreferredActivity.class};
        for (int i = 0; i < titles.length; i++) {
            entry(entries, titles[i]).performClick();
            // getNextStartedActivity pops the intent from the shadow's queue, so each pass reads
            // only the intent its own click started. A click that starts nothing yields null, and
            // getComponent then throws.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Linear search by displayed text. Every child of ll_entries is cast to TextView, so a child
     * of another type would throw ClassCastException, and with duplicate titles the first match
     * wins.
     */
    private static View entry(ViewGroup entries, String title) {
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        // Throwing instead of returning null makes a renamed or missing entry fail with its title
        // in the message.
        throw new AssertionError("no entry " + title);
    }
}
