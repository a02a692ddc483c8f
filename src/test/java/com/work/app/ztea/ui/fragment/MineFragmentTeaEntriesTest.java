package com.work.app.ztea.ui.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.mine.withtea.TeaCompanionActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTeaEntriesTest {

    @Test
    public void teaCompanionsAndTeaKeepingReachedFromTheMinePage() {
        TestServer.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_mine).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup entries = activity.findViewById(R.id.ll_entries);
        String[] titles = {"我的茶伴", "我的存货", "存茶"};
        Class<?>[] screens = {TeaCompanionActivity.class, MyKeepTeaActivity.class, MyKeepTeaNewActivity.class};
        for (int t = 0; t < titles.length; t++) {
            for (int i = 0; i < entries.getChildCount(); i++) {
                if (titles[t].equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                    entries.getChildAt(i).performClick();
                }
            }
            assertEquals(screens[t].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
