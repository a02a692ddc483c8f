/*
 * Checks the rating screen of user "1": its goods and articles tabs each list one rating from the
 * stub server, and tapping a goods rating opens that goods. setUp resets the server, logs in,
 * builds the activity and waits for both tab lists to load. Every test therefore starts from the
 * same loaded state and can read rows straight away.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MyRatingActivityTest {

    private MyRatingActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyRatingActivity.class).setup().get();
        // The two tab lists load separately, so the wait covers both; in the stub data each holds
        // exactly one rating.
        TestServer.idleUntil(() -> list(0).getAdapter().getItemCount() == 1 && list(1).getAdapter().getItemCount() == 1);
        // Draining the main looper lets the RecyclerViews lay out. Until then getChildAt returns
        // null for rows that are not yet attached.
        idleMainLooper();
    }

    private RecyclerView list(int tab) {
        // Assumes the fragment manager holds the tab pages in tab order: index 0 is goods and 1 is
        // articles.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.rv_list);
    }

    private View row(int tab) {
        return list(tab).getChildAt(0);
    }

    @Test
    public void showCommentTabs() {
        TabLayout tabs = activity.findViewById(R.id.tbLayout);
        assertEquals("商品", tabs.getTabAt(0).getText().toString());
        assertEquals("文章", tabs.getTabAt(1).getText().toString());
        assertEquals("口感醇厚", text(row(0), R.id.tv_content));
        assertEquals("¥ 12.50", text(row(0), R.id.tv_goods_price));
        // The goods rating shows four stars, while the article row hides its star bar instead.
        assertEquals(4, ((RatingBar) row(0).findViewById(R.id.rb_comment)).getStarStep());
        assertEquals("文章写得很好", text(row(1), R.id.tv_content));
        assertEquals(View.GONE, row(1).findViewById(R.id.rb_comment).getVisibility());
    }

    @Test
    public void openRatedGoods() {
        row(0).findViewById(R.id.layout_goods).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The goods id travels as a String extra named "id".
        assertEquals("1", next.getStringExtra("id"));
    }
}
