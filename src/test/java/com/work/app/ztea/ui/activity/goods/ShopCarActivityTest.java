/*
 * Opens the cart for user 1 and checks that its items from the server are listed one per line with
 * price and quantity.
 */
package com.work.app.ztea.ui.activity.goods;

import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {

    @Test
    public void showCart() {
        TestServer.reset();
        TestServer.login("1");
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        assertEquals("购物车", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The empty text is shown until the server's cart arrives, so the test waits for it to
        // change.
        TestServer.idleUntil(() -> !"购物车还是空的".equals(TeaViews.text(activity, R.id.tv_cart)));
        // One line per item, joined with a line break.
        assertEquals("7542青饼  ¥12.50 x2\n中茶黄印  ¥28.00 x1", TeaViews.text(activity, R.id.tv_cart));
    }
}
