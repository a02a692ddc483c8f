/*
 * Tests the unused-coupon picker for user 1. setUp starts it and waits until its list has rows.
 * The tests then check that exactly one coupon is shown with the empty text hidden, and that
 * tapping it finishes with RESULT_OK and the coupon as a Serializable extra.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.CouponListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponNotUsedActivityTest {

    private CouponNotUsedActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(CouponNotUsedActivity.class).setup().get();
        TestServer.idleUntil(() -> count(a, R.id.recycler_view) > 0);
    }

    @Test
    public void listUnusedCoupons() {
        assertEquals(1, count(a, R.id.recycler_view));
        assertEquals("满100减10", text(row(a, R.id.recycler_view, 0), R.id.tv_title));
        // tv_empty is hidden once the list holds a coupon.
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void chooseCoupon() {
        row(a, R.id.recycler_view, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A gold value of 10 matches the 满100减10 title of the same coupon.
        assertEquals("10", ((CouponListEntity.Coupon) shadowOf(a).getResultIntent().getSerializableExtra("coupon")).getGold());
    }
}
