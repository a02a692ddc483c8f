/*
 * Shows that the rules screen takes its text from the rule extra and its title from the type
 * extra; type 2 gives the 兑奖须知 title.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.widget.TextView;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewProductsRuleActivityTest {

    @Test
    public void showsTheRuleUnderItsTitle() {
        NewProductsRuleActivity a = Robolectric.buildActivity(NewProductsRuleActivity.class,
                new Intent().putExtra("rule", "abc").putExtra("type", 2)).setup().get();
        assertEquals("兑奖须知", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("abc", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
    }
}
