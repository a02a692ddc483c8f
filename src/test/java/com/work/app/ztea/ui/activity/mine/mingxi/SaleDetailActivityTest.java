/*
 * A Robolectric test that resets the stub server, logs in as user 1 and opens the sale-detail
 * screen for record id 2. It then waits for the data to load and checks the text of five fields
 * the screen fills in.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.content.Intent;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {

    @Test
    public void showSaleRecord() {
        TestServer.reset();
        TestServer.login("1");
        SaleDetailActivity a = Robolectric.buildActivity(SaleDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
        TextView price = a.findViewById(R.id.tv_sale_price);
        // The fields fill in only after the asynchronous fetch returns, so the test waits for a
        // non-empty price before asserting anything.
        TestServer.idleUntil(() -> price.getText().length() > 0);
        assertEquals("8.80 元", price.getText().toString());
        assertEquals("普洱熟茶", ((TextView) a.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("88 元", ((TextView) a.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("茶友一号", ((TextView) a.findViewById(R.id.tv_superior)).getText().toString());
        assertEquals("尊享会员", ((TextView) a.findViewById(R.id.tv_level)).getText().toString());
    }
}
