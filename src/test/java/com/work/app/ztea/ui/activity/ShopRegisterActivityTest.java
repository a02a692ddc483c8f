/*
 * Checks that the merchant-registration screen, opened with user "1" logged in on a reset server,
 * fills the bank number and account name fields from the server's data.
 */
package com.work.app.ztea.ui.activity;

import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopRegisterActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
        // Login comes after the reset so the session belongs to the fresh server state.
        TestServer.login("1");
    }

    @Test
    public void showsMerchantAccount() {
        ShopRegisterActivity activity = Robolectric.buildActivity(ShopRegisterActivity.class).setup().get();
        TextView number = activity.findViewById(R.id.bankNumberTv);
        // The bank number is loaded asynchronously, so the test waits for it; the account name is
        // read after this wait with no wait of its own.
        TestServer.idleUntil(() -> number.getText().length() > 0);
        assertEquals("6222020000000000001", number.getText().toString());
        assertEquals("茶友一号", ((TextView) activity.findViewById(R.id.accountNameTv)).getText().toString());
    }
}
