/*
 * Tests SelectGoodsActivity, the goods library picker: it loads three goods, narrows them by a
 * keyword search, and returns the tapped good to its caller. chooseGood is shared with
 * ReleaseSaleActivityTest, which feeds the returned intent into its own screen.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectGoodsActivityTest extends BrokerTestBase {

    /** Searches the goods library for keyword and taps the first good: the result its caller receives. */
    static Intent chooseGood(String keyword) {
        SelectGoodsActivity screen = start(SelectGoodsActivity.class);
        RecyclerView goods = screen.findViewById(R.id.mRecyclerView);
        // The keyword must match exactly one of the three goods, or the wait for a single row
        // below is never met.
        TestServer.idleUntil(() -> count(goods) == 3);
        type(screen, R.id.etInput, keyword);
        click(screen, R.id.tvSearch);
        TestServer.idleUntil(() -> count(goods) == 1);
        row(goods, 0).performClick();
        // A tap both sets RESULT_OK and finishes the picker; the returned intent carries id, name,
        // price and unit as strings.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void searchGoods() {
        SelectGoodsActivity screen = start(SelectGoodsActivity.class);
        RecyclerView goods = screen.findViewById(R.id.mRecyclerView);
        TestServer.idleUntil(() -> count(goods) == 3);
        type(screen, R.id.etInput, "龙井");
        click(screen, R.id.tvSearch);
        TestServer.idleUntil(() -> count(goods) == 1);
        assertEquals("西湖龙井 特级", text(row(goods, 0), R.id.title));
        // The search matches on part of the title: 龙井 finds the good titled 西湖龙井 特级.
        assertEquals("￥ 680.00", text(row(goods, 0), R.id.price));
    }

    @Test
    public void chooseGoodReturnsIt() {
        Intent result = chooseGood("普洱");
        assertEquals("3", result.getStringExtra("id"));
        assertEquals("云南普洱 熟茶饼", result.getStringExtra("name"));
        assertEquals("198.00", result.getStringExtra("price"));
        assertEquals("357g/饼", result.getStringExtra("unit"));
    }
}
