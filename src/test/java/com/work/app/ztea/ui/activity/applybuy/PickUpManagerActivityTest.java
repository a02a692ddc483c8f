/*
 * Checks the pick-up management screen, whose two tabs list the user's orders still to pick up and
 * those already picked up, and checks that the mine page's entry opens it. Rows are read after
 * ApplyTestSupport.row lays the lists out. Times are expected in the format that time builds in
 * the default zone.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.work.app.ztea.ui.activity.applybuy.ApplyTestSupport.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickUpManagerActivityTest {

    @Before
    public void setUp() {
        ApplyTestSupport.loginRealNamed(TestServer.reset());
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    @Test
    public void showTabsWithTheirPickUps() {
        // Started with no intent, since the screen needs no extras.
        PickUpManagerActivity a = ApplyTestSupport.start(PickUpManagerActivity.class, null);
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tbLayout)).getTabCount());
        // The fragment list order is taken as tab order: index 0 is the waiting list and index 1
        // the done list.
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        RecyclerView waiting = tabs.get(0).getView().findViewById(R.id.rv_list);
        RecyclerView done = tabs.get(1).getView().findViewById(R.id.rv_list);
        // Each tab loads on its own, so both counts are polled together.
        TestServer.idleUntil(() -> waiting.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 1);
        View open = row(waiting, 0);
        assertEquals("SG202611021001", text(open, R.id.tv_order_no));
        assertEquals("未提货", text(open, R.id.tv_order_status));
        assertEquals("实付¥ 1280.00元", text(open, R.id.tv_goods_guige));
        assertEquals("提货人：茶友一号  13800000001", text(open, R.id.tv_pickupInfo));
        assertEquals("提货截止时间：" + time(4102415999L), text(open, R.id.tv_pickupTime));
        assertEquals("已提货", text(row(done, 0), R.id.tv_order_status));
        assertEquals("提货时间：" + time(1793500000L), text(row(done, 0), R.id.tv_pickupTime));
    }

    private static String time(long seconds) {
        // Turns epoch seconds into milliseconds and formats them with the default zone; e.g.
        // 1793500000 becomes 1793500000000 ms before formatting, so the screen must format the
        // same way for the assertions to hold.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    @Test
    public void openFromMinePage() {
        assertEquals(PickUpManagerActivity.class.getName(), ApplyTestSupport.openFromMinePage("提货管理").getComponent().getClassName());
    }
}
