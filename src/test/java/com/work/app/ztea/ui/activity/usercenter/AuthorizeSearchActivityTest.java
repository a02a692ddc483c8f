/*
 * Checks only that the certificate screen builds with its title and a visible back button; it
 * needs no server reset or login since nothing waits for a load.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeSearchActivityTest {

    @Test
    public void showCertificate() {
        AuthorizeSearchActivity activity = Robolectric.buildActivity(AuthorizeSearchActivity.class).setup().get();
        assertEquals("授权证书", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_back).getVisibility());
    }
}
