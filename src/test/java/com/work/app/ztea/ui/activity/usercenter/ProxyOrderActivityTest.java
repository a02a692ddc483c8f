/*
 * Covers the booking goods list of user "1" in its two display styles, custom and proxy, and where
 * each row's buttons and taps lead. setUp waits for two rows and lays them out. The style radio
 * button swaps which layout inside each row is visible. Row taps open a different detail screen in
 * each style.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ProxyOrderActivityTest {

    private ProxyOrderActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(ProxyOrderActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleMainLooper();
    }

    /**
     * Looks up a view inside row i; every row holds both layouts, of which only one is shown.
     */
    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void loadBookingGoods() {
        assertEquals("7542青饼", ((TextView) row(0, R.id.tv_custom_proxy_title)).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.rl_item_custom).getVisibility());
        assertEquals(View.GONE, row(0, R.id.rl_item_proxy).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.tv_btn_1).getVisibility());
        // Only row 0 offers the sample button; row 1 hides it.
        assertEquals(View.GONE, row(1, R.id.tv_btn_1).getVisibility());
    }

    @Test
    public void switchToProxyStyle() {
        activity.findViewById(R.id.rb_proxy_setting).performClick();
        // The style switch reloads the list, so the wait checks both the row count and that row 0
        // now shows the proxy layout.
        TestServer.idleUntil(() -> list.getChildCount() == 2 && row(0, R.id.rl_item_proxy).getVisibility() == View.VISIBLE);
        assertEquals("7542青饼", ((TextView) row(0, R.id.tv_item_title_proxy)).getText().toString());
        assertEquals(View.GONE, row(0, R.id.rl_item_custom).getVisibility());
    }

    @Test
    public void openSample() {
        row(0, R.id.tv_btn_1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The sample opens goods "4" with rgtype "1", both as String extras.
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("rgtype"));
    }

    @Test
    public void openBookingDetail() {
        // In custom style the second button of row 1 opens the custom booking detail with that
        // booking's id "2".
        row(1, R.id.tv_btn_2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        // Switches to proxy style, where a row tap opens VipProxyDetailActivity for id "1".
        activity.findViewById(R.id.rb_proxy_setting).performClick();
        list.getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void openMyBookings() {
        // The title bar's right action leads to the user's own bookings.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
