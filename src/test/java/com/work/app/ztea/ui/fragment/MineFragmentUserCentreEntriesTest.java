package com.work.app.ztea.ui.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.usercenter.MyOrderActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerGroupActivity;
import com.work.app.ztea.ui.activity.usercenter.OrderStatisActivity;
import com.work.app.ztea.ui.activity.usercenter.ProxyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The mine page's entries to the bookings, partners and sales statistics. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentUserCentreEntriesTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void userCentreEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        idleMainLooper();
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("我的征订", MyOrderActivity.class);
        screens.put("新品订单", ProxyOrderActivity.class);
        screens.put("销售服务商", MyPartnerActivity.class);
        screens.put("选择客户", MyPartnerGroupActivity.class);
        screens.put("订单统计", OrderStatisActivity.class);
        LinearLayout entries = main.findViewById(R.id.ll_entries);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            for (int i = 0; i < entries.getChildCount(); i++) {
                if (screen.getKey().contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                    entries.getChildAt(i).performClick();
                }
            }
            assertEquals(screen.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
