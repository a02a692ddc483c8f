/*
 * Follows a flash sale from the home screen to checkout. The first banner page opens the
 * subscription list, its first row opens the goods detail, and buying there opens a spec dialog
 * and then the result dialog. Each screen is built from the intent the previous one started, and
 * the test waits for server data before each click. The result dialog must appear before any
 * checkout screen starts, and only its button opens GoodsBalanceActivity.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.widget.GoodsBalanceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home banner's flash sale: a goods ordered from its list shows the result dialog before checkout. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailFlashSaleTest {

    @Test
    public void flashSaleResultThenCheckout() {
        StubServer s = TestServer.reset();
        TestServer.login("1");
        JsonObject user = s.find("users", "id", "1");
        // Fills the user's name and idcard, the same fields verifyUser in NewProductsActivityTest
        // sets, before the flow starts.
        user.addProperty("name", "张三");
        user.addProperty("idcard", "110101199001011234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's first child is its ViewPager; pages exist only after the banner data loads.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        TestServer.idleUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent toSale = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), toSale.getComponent().getClassName());
        SubscribeActivity sale = Robolectric.buildActivity(SubscribeActivity.class, toSale).setup().get();
        RecyclerView list = sale.findViewById(R.id.rv_list);
        TestServer.idleUntil(() -> TeaViews.count(list) > 0);
        TeaViews.row(list, 0).performClick();
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        // An empty title means the goods has not loaded yet, and buying before it would act on no
        // data.
        TestServer.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().length() > 0);
        activity.findViewById(R.id.buyRightNow).performClick();
        // Confirms in the dialog that buyRightNow opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        // The result dialog is a fragment added under the GoodsBalanceDialog tag once the server
        // replies.
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GoodsBalanceDialog") != null);
        GoodsBalanceDialog dialog = (GoodsBalanceDialog) activity.getSupportFragmentManager().findFragmentByTag("GoodsBalanceDialog");
        TextView button = dialog.getView().findViewById(R.id.tv_order_status);
        assertEquals("立即前往支付", button.getText().toString());
        // Peeking without taking shows that no screen has started while the dialog is up.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        button.performClick();
        assertEquals(GoodsBalanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
