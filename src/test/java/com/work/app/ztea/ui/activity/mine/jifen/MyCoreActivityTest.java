/*
 * Tests for the points screen. After setUp has waited for user "1"'s two points rows, one test
 * checks the first row's source and signed amount, and another checks that the record icon opens
 * CoreRecordActivity.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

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
public class MyCoreActivityTest {

    private MyCoreActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(MyCoreActivity.class).setup().get();
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == 2);
    }

    @Test
    public void listPoints() {
        assertEquals("购物赠送", text(row(a, R.id.rv_list, 0), R.id.tv_name));
        // Points that were earned show with a leading plus sign.
        assertEquals("+200", text(row(a, R.id.rv_list, 0), R.id.tv_core));
    }

    @Test
    public void openExchangeRecords() {
        a.findViewById(R.id.iv_my_record).performClick();
        // The check comes right after the click with no wait, because the start happens during the
        // click.
        assertEquals(CoreRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
