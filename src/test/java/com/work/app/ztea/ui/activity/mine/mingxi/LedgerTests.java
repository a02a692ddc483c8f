/*
 * Shared helpers for the ledger screens: open one, poll until rv_list holds the expected number of
 * rows, and read the total text.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.app.Activity;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.robolectric.Robolectric;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;

/** Test helper of the ledger screens: opens one and waits for its rows. */
final class LedgerTests {

    private LedgerTests() {
    }

    /**
     * The count must match exactly; if a screen loads more or fewer rows, idleUntil keeps waiting.
     */
    static <A extends Activity> A open(Class<A> screen, int rows) {
        A a = Robolectric.buildActivity(screen).setup().get();
        TestServer.idleUntil(() -> count(a, R.id.rv_list) == rows);
        return a;
    }

    /**
     * Reads tv_total_price, which every screen passed to this helper must have.
     */
    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_total_price)).getText().toString();
    }
}
