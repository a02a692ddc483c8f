/*
 * Tests for the favourites screen, which is logged in as user "1" and loads one seeded favourite
 * before each test. Tapping a row opens the web view with the goods name as title and the goods
 * link from the stub data as URL. Favouriting another goods item from a separate product detail
 * screen makes this screen's already-open list grow to two items.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** My favourites: ArticleReceiptFragment in its host. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    /**
     * The stub server handle is used to read the expected link of the goods record directly.
     */
    private StubServer s;
    private MyFavoriteActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // One favourite is seeded. The looper idle that follows lays out that row so getChildAt(0)
        // works.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        idleMainLooper();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listFavourites() {
        assertEquals("7572熟饼", text(0, R.id.tv_name));
        assertEquals("经典熟茶配方", text(0, R.id.tv_remark));
    }

    @Test
    public void openFavourite() {
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7572熟饼", next.getStringExtra("BUNDLE_KEY_TITLE"));
        // The expected URL is the link of goods id 2, so the seeded favourite is that goods item.
        assertEquals(s.find("goods", "id", "2").get("link").getAsString(), next.getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void reloadAfterFavouriting() {
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // The test waits for the goods title to load so that the favourite button acts on loaded
        // goods.
        TestServer.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_goods_title)).length() > 0);
        detail.findViewById(R.id.iv_shoucang).performClick();
        // Nothing is done to the favourites screen itself; the test passes only if its list
        // reaches two items by itself.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
