package com.work.app.ztea.ui.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.usercenter.AuthorizeSearchActivity;
import com.work.app.ztea.ui.activity.usercenter.MyFavoriteActivity;
import com.work.app.ztea.ui.activity.usercenter.MyRatingActivity;
import com.work.app.ztea.ui.activity.usercenter.ProductIllustratedActivity;
import com.work.app.ztea.ui.activity.usercenter.SecuritySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The mine page's entries to the goods screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentGoodsEntriesTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void goodsEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        idleMainLooper();
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("产品图鉴大全", ProductIllustratedActivity.class);
        screens.put("防伪查询", SecuritySearchActivity.class);
        screens.put("授权证书", AuthorizeSearchActivity.class);
        screens.put("我的评论", MyRatingActivity.class);
        screens.put("我的收藏", MyFavoriteActivity.class);
        LinearLayout entries = main.findViewById(R.id.ll_entries);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            for (int i = 0; i < entries.getChildCount(); i++) {
                if (screen.getKey().contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                    entries.getChildAt(i).performClick();
                }
            }
            assertEquals(screen.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
