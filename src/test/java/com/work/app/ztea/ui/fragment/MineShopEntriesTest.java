package com.work.app.ztea.ui.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.shop.MineShopActivity;
import com.work.app.ztea.ui.activity.shop.PreferredActivity;
import com.work.app.ztea.ui.activity.shop.ShopActivity;
import com.work.app.ztea.ui.activity.shop.SuperiorShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop screens that nothing else starts yet open from the mine page. */
@RunWith(RobolectricTestRunner.class)
public class MineShopEntriesTest {

    @Test
    public void minePageOpensTheShopScreens() {
        TestServer.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        String[] titles = {"店铺", "我的店铺", "尊享店铺", "优选定制"};
        Class<?>[] screens = {ShopActivity.class, MineShopActivity.class, SuperiorShopActivity.class, PreferredActivity.class};
        for (int i = 0; i < titles.length; i++) {
            entry(entries, titles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static View entry(ViewGroup entries, String title) {
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }
}
