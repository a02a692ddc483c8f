/*
 * Checks that the result announcement screen for apply activity 1 shows its goods title, notice
 * and totals from the seeded data. Setup only logs in user 1, without the real name the other
 * apply tests add. The test polls the success count, then reads the other figures without waiting
 * further.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApplyShowResultActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    @Test
    public void showFigures() {
        ApplyShowResultActivity a = ApplyTestSupport.start(ApplyShowResultActivity.class, new Intent().putExtra("id", "1"));
        TestServer.idleUntil(() -> text(a, R.id.this_success_num).equals("1"));
        assertEquals("全国申购结果公示（2026春茶 明前龙井 250g）", text(a, R.id.current_goodsName));
        assertEquals("第一期预约申购结果公示", text(a, R.id.apply_notice_text));
        assertEquals("2", text(a, R.id.total_num));
        assertEquals("2", text(a, R.id.total_apply_num));
        assertEquals("1", text(a, R.id.this_apply_num));
    }
}
