/*
 * Covers the screen where a user chooses how to receive goods 203: a pick-up tab listing shops and
 * a delivery tab showing the default address, each held by its own fragment in a ViewPager. open
 * waits until both fragments have data (five shop rows and an address phone), since the tabs load
 * separately. Choosing on either tab starts the appointment screen with the goods id, the chosen
 * address id, and a selectType of 1 for pick-up or 2 for delivery. An event 35 closes the screen.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.fragment.Applybuy.ApplySelectAddressFragment;
import com.work.app.ztea.ui.fragment.Applybuy.ApplySelectZiTiFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.work.app.ztea.ui.activity.applybuy.ApplyTestSupport.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplySelectMethodActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    /** As the apply list opens it for goods 203; waits for both tabs' data. */
    private ApplySelectMethodActivity open() {
        ApplySelectMethodActivity a = ApplyTestSupport.start(ApplySelectMethodActivity.class, new Intent().putExtra("id", "203"));
        // Views are fetched once here and polled below; the wait ends only when five shops and a
        // phone number are both showing.
        RecyclerView shops = page(a, ApplySelectZiTiFragment.class).getView().findViewById(R.id.rv_list);
        TextView phone = page(a, ApplySelectAddressFragment.class).getView().findViewById(R.id.address_phone);
        TestServer.idleUntil(() -> shops.getAdapter().getItemCount() == 5 && phone.getText().length() > 0);
        return a;
    }

    private Fragment page(ApplySelectMethodActivity a, Class<?> type) {
        // Matches by class, so the lookup does not depend on where each fragment sits in the
        // manager's list; an absent one fails the test with the class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    @Test
    public void showTabs() {
        ApplySelectMethodActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tbLayout);
        assertEquals(2, tabs.getTabCount());
        // Tab titles live in a custom view for each tab, not in the tab's own text.
        assertEquals("自提", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_item_text)).getText().toString());
        assertEquals("平台配送", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_item_text)).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void chooseShopForPickUp() {
        ApplySelectMethodActivity a = open();
        RecyclerView shops = page(a, ApplySelectZiTiFragment.class).getView().findViewById(R.id.rv_list);
        assertEquals("西湖茶庄", text(row(shops, 0), R.id.tv_shop_name));
        row(shops, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyAppointmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("203", next.getStringExtra("goodsId"));
        // Shop row 0 carries id 101, the same value addApply stores as shop_id for a pick-up
        // apply.
        assertEquals("101", next.getStringExtra("addressId"));
        assertEquals(1, next.getIntExtra("selectType", 0));
    }

    @Test
    public void chooseDeliveryAddress() {
        ApplySelectMethodActivity a = open();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        Fragment delivery = page(a, ApplySelectAddressFragment.class);
        assertEquals("福建省厦门市思明区湖滨南路1号", text(delivery.getView(), R.id.address_text));
        delivery.getView().findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyAppointmentActivity.class.getName(), next.getComponent().getClassName());
        // 1201 is the id of the default address shown on the delivery tab.
        assertEquals("1201", next.getStringExtra("addressId"));
        assertEquals(2, next.getIntExtra("selectType", 0));
    }

    @Test
    public void closeAfterBooking() {
        ApplySelectMethodActivity a = open();
        // The default bus delivers event 35 with its value 100 during post, so the screen is
        // already finishing without any idling.
        EventBus.getDefault().post(new EventCenter<Integer>(35, 100));
        assertTrue(a.isFinishing());
    }
}
