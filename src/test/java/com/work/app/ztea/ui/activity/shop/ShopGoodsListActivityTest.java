/*
 * Opens a shop's goods list with the shop id, title and "mineshop" flag as extras, then checks
 * that the rows load and that a click opens the goods with that flag passed on.
 */
package com.work.app.ztea.ui.activity.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ShopGoodsListActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @Test
    public void listsShopGoodsAndOpensThem() {
        Intent intent = new Intent().putExtra("id", "1").putExtra("title", "一号茶铺").putExtra("mineshop", true);
        ShopGoodsListActivity activity = Robolectric.buildActivity(ShopGoodsListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Waiting for both the adapter count and the laid-out child count matters, because the
        // test reads rows with getChildAt.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The title bar shows the "title" extra.
        assertEquals("一号茶铺", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("古树普洱生茶 357g", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("￥128.00", text(list.getChildAt(1), R.id.tv_price));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        // The "mineshop" extra given to the list is passed on to the goods detail.
        assertTrue(next.getBooleanExtra("mineshop", false));
    }
}
