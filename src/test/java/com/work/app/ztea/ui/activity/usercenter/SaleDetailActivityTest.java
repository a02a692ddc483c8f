/*
 * Opens the sales detail of one goods for a seller, passing the goods id, seller id, title, name
 * and total through the Intent. It checks the header and the two sale rows loaded from the stub
 * server for user "1".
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
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @Test
    public void loadSellerSales() {
        SaleDetailActivity activity = Robolectric.buildActivity(SaleDetailActivity.class, new Intent().putExtra("id", "1")
                .putExtra("userId", "1302").putExtra("title", "7542青饼").putExtra("name", "王五").putExtra("data", "170.00")).setup().get();
        SelfAdaptionRecycler list = activity.findViewById(R.id.view_list);
        // SelfAdaptionRecycler is read through getAdapter like a RecyclerView; the wait is for
        // both sales.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleMainLooper();
        // The count 14 is not among the extras, so it comes from the loaded sales. The total
        // matches the passed "data" value 170.00, with 元 appended.
        assertEquals("14", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("170.00元", ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString());
        TextView buyer = list.getChildAt(0).findViewById(R.id.tv_item_title);
        assertEquals("李四", buyer.getText().toString());
        assertEquals("BK1311", ((TextView) list.getChildAt(0).findViewById(R.id.tv_no)).getText().toString());
        assertEquals("5.0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price_2)).getText().toString());
        assertEquals("4个", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sale_num)).getText().toString());
        // Row 0 is 4 units at 12.50 each, bought by 李四 under booking BK1311. Row 1's sale name
        // shows 王五, the "name" extra.
        assertEquals("12.50/饼", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sale_price)).getText().toString());
        assertEquals("王五", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sale_name)).getText().toString());
    }
}
