/*
 * Tests CouponActivity's three status tabs and picking a coupon from them. open passes typeIn, and
 * list selects tab i, takes the fragment at i from the pager adapter and waits until that fragment
 * has a view whose recycler holds items. Browsing uses typeIn 1. With typeIn 0, tapping an unused
 * coupon returns it with RESULT_OK, while tapping a used one only shows a toast.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.CouponListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    private CouponActivity open(int typeIn) {
        return Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("typeIn", typeIn)).setup().get();
    }

    /** The list of tab i, once its coupons have arrived. */
    private static RecyclerView list(CouponActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tbLayout)).getTabAt(i).select();
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
        // Both checks are needed: the fragment view is null until the pager creates it, and its
        // list stays empty until the coupons arrive.
        TestServer.idleUntil(() -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return f.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void browseCouponsByStatus() {
        CouponActivity a = open(1);
        assertEquals("满100减10", text(row(list(a, 0), 0), R.id.tv_title));
        assertEquals("满200减30", text(row(list(a, 1), 0), R.id.tv_title));
        assertEquals("新人券", text(row(list(a, 2), 0), R.id.tv_title));
        // tv_time joins the start and end dates with a hyphen, so the whole range reads as one
        // string.
        assertEquals("2020-01-01-2020-01-31", text(row(list(a, 2), 0), R.id.tv_time));
    }

    @Test
    public void pickCoupon() {
        CouponActivity a = open(0);
        row(list(a, 0), 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The picked coupon comes back as the Serializable coupon extra, and id 1 is the first
        // unused coupon.
        assertEquals("1", ((CouponListEntity.Coupon) shadowOf(a).getResultIntent().getSerializableExtra("coupon")).getId());
    }

    @Test
    public void usedCouponNotPicked() {
        CouponActivity a = open(0);
        row(list(a, 1), 0).performClick();
        // Row 0 of tab 1 is a used coupon, so picking it is refused with a toast and no result.
        assertEquals("请选择未使用优惠券", ShadowToast.getTextOfLatestToast());
    }
}
