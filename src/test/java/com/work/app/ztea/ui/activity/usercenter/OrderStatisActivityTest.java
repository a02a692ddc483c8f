/*
 * Opens the order statistics screen for user "1" and checks that the stub bookings are totalled
 * per goods into two rows. The name, price and count are read from the first row and the count
 * from the second.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class OrderStatisActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @Test
    public void countsPerGoodsFromTheBookings() {
        OrderStatisActivity activity = Robolectric.buildActivity(OrderStatisActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits until both goods rows are in the adapter before reading any view.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Lets the rows lay out so that getChildAt does not return null.
        idleMainLooper();
        assertEquals("7542青饼", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tea_name)).getText().toString());
        // The price text carries both the "¥ " prefix and the "元" suffix, with two decimals.
        assertEquals("¥ 670.00元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("64饼", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("100饼", ((TextView) list.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
    }
}
