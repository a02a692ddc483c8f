/*
 * Tests open the main screen, switch to the mine tab, wait until the level text is filled, then
 * find an entry row by its title and tap it. Each tap is judged by the intent it would start. The
 * broker-home intent carries flags for whether the real-name and bank-card steps are still needed,
 * plus the agent rule link. These are compared with records in the shared server data. Because the
 * data is edited between taps, the tests show that the flags follow the data on each new load.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mine page's entries to the broker home and to the store's orders. */
@RunWith(RobolectricTestRunner.class)
public class BrokerEntriesTest extends BrokerTestBase {

    private MainActivity main;

    /** The mine page's entry titled title, once the mine info arrived. */
    private View entry(String title) {
        // Every call starts a new main screen and overwrites the field main, so a second call sees
        // server changes made since the first; later calls to shown() and next() then act on this
        // newest screen.
        main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        // A non-empty level text is the sign that the mine info has been bound; the null check
        // covers the moment before the tab's views exist.
        TestServer.idleUntil(() -> main.findViewById(R.id.tv_level) != null && !text(main, R.id.tv_level).isEmpty());
        return shown(title);
    }

    /** The entry titled title on the mine page already open. */
    private View shown(String title) {
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        // Every child is cast to TextView, so a child of another type would throw
        // ClassCastException instead of being skipped.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void brokerHomeAsksForRealNameUntilVerified() {
        entry("经纪人").performClick();
        Intent home = next(main);
        assertEquals(BrokerActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("name", false));
        assertFalse(home.getBooleanExtra("bank", true));
        assertEquals(s.find("sites", "type", "agent").get("link").getAsString(), home.getStringExtra("agentRule"));
        // Giving user 1 an id card number makes the next load of the mine page report the
        // real-name step as done.
        s.find("users", "id", "1").addProperty("idcard", "110101199001011234");
        entry("经纪人").performClick();
        assertFalse(next(main).getBooleanExtra("name", true));
    }

    @Test
    public void bankFormAgainAfterUnbind() {
        entry("经纪人").performClick();
        assertFalse(next(main).getBooleanExtra("bank", true));
        WithDrawalActivity methods = start(WithDrawalActivity.class);
        row(WithDrawalActivityTest.methods(methods), 2).findViewById(R.id.tv_status).performClick();
        confirm();
        // The unbind request answers asynchronously, so on each pass the lambda taps the entry of
        // the already open screen again, until the started intent asks for the bank form.
        TestServer.idleUntil(() -> {
            shown("经纪人").performClick();
            return next(main).getBooleanExtra("bank", false);
        });
    }

    @Test
    public void storeOrders() {
        entry("经纪人订单").performClick();
        Intent orders = next(main);
        assertEquals(StoreOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isStore", false));
    }
}
