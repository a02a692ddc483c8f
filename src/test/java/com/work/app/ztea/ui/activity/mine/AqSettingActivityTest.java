/*
 * Checks that tapping the balance-password row of the account security screen starts
 * YuEEditPwdActivity. It needs no server reset or login, because the click only records a started
 * intent, which getNextStartedActivity then reads.
 */
package com.work.app.ztea.ui.activity.mine;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AqSettingActivityTest {

    @Test
    public void balancePasswordOpens() {
        AqSettingActivity activity = Robolectric.buildActivity(AqSettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_yue_pwd).performClick();
        assertEquals(YuEEditPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
