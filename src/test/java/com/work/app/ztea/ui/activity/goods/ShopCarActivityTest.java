package com.work.app.ztea.ui.activity.goods;

import android.widget.TextView;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {

    @Test
    public void showCart() {
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        assertEquals("购物车", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
