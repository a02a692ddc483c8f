/*
 * Builds the customer detail screen without login or stub setup and checks only its title, which
 * is set without waiting for any load.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.widget.TextView;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CompanionTwoDetailActivityTest {

    @Test
    public void showsTheCustomerDetailPage() {
        CompanionTwoDetailActivity activity = Robolectric.buildActivity(CompanionTwoDetailActivity.class).setup().get();
        assertEquals("客户详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
