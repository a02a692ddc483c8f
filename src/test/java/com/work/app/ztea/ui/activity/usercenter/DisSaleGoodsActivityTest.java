/*
 * Robolectric tests for the screen that lists the sellers of one goods item, opened with the
 * extras "id", "title" and "data". Each test starts from a reset stub server with user "1" logged
 * in. open() builds the screen and waits for its list, and text() reads views from that list, so
 * text() is only valid after open(). One test checks that the product detail screen starts this
 * screen with the same three extras. Another checks that tapping a seller row starts the sale
 * detail screen with that seller's figures.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.widget.SelfAdaptionRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DisSaleGoodsActivityTest {

    /**
     * Both fields are assigned only by open(), so they stay null in tests that never call it.
     */
    private DisSaleGoodsActivity activity;
    private SelfAdaptionRecycler list;

    @Before
    public void setUp() {
        // Resetting before the login means every test sees freshly seeded data with the logged-in
        // user applied to it.
        TestServer.reset();
        TestServer.login("1");
    }

    private void open() {
        activity = Robolectric.buildActivity(DisSaleGoodsActivity.class, new Intent()
                .putExtra("id", "1").putExtra("title", "7542青饼").putExtra("data", "12.50")).setup().get();
        list = activity.findViewById(R.id.view_list);
        // Two adapter items are expected: the seeded seller row, and a second row whose title
        // repeats the "title" extra.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Changing the adapter count does not lay out children; idling the main looper does, and
        // getChildAt returns null until it has run.
        idleMainLooper();
    }

    /**
     * row is an index into the laid-out children, not an adapter position, so it only works for
     * rows that are on screen.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void reachedFromGoodsDetail() {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // The button is only clicked once its label appears, which follows the detail load;
        // clicking before that would start nothing.
        TestServer.idleUntil(() -> "销售费用".contentEquals(((TextView) detail.findViewById(R.id.tv_right)).getText()));
        detail.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DisSaleGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("7542青饼", next.getStringExtra("title"));
        assertEquals("12.50", next.getStringExtra("data"));
    }

    @Test
    public void loadSellers() {
        open();
        // The "12.50" extra is shown as passed in, with only the unit suffix added.
        assertEquals("12.50元", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("1个", ((TextView) activity.findViewById(R.id.tv_a_number)).getText().toString());
        assertEquals("1个", ((TextView) activity.findViewById(R.id.tv_b_number)).getText().toString());
        assertEquals("王五", text(0, R.id.tv_sale_name));
        assertEquals("尊金会员 ID：A11302", text(0, R.id.tv_lever));
        assertEquals("17.00元", text(0, R.id.tv_number));
        assertEquals("170.00元", text(0, R.id.tv_goods_price));
        assertEquals("7542青饼", text(1, R.id.tv_item_title));
    }

    @Test
    public void openSellerDetail() {
        open();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("1302", next.getStringExtra("userId"));
        assertEquals("王五", next.getStringExtra("name"));
        // The row shows "170.00元", but the "data" extra carries the bare "170.00" without the
        // suffix.
        assertEquals("170.00", next.getStringExtra("data"));
    }
}
