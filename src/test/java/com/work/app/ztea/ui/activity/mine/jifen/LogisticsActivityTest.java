/*
 * Tests for the logistics screen, opened with exchange id "2", which is the id CoreRecordActivity
 * passes for the shipped order. setUp waits for the two tracking rows. The tests then check the
 * carrier and number headers, the time in the first row, copying the number to the clipboard, and
 * the online search page.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.work.app.ztea.ui.activity.mine.WalletViews.count;
import static com.work.app.ztea.ui.activity.mine.WalletViews.row;
import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogisticsActivityTest {

    private LogisticsActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        a = Robolectric.buildActivity(LogisticsActivity.class, new Intent().putExtra("id", "2")).setup().get();
        TestServer.idleUntil(() -> count(a, R.id.view_list) == 2);
    }

    @Test
    public void showTracking() {
        assertEquals("物流公司：顺丰速运", ((TextView) a.findViewById(R.id.tv_wl_title)).getText().toString());
        assertEquals("单号：SF1234567890", ((TextView) a.findViewById(R.id.tv_wl_number)).getText().toString());
        // The row time is split across two lines, with date and time separated by a newline.
        assertEquals("2024-01-02\n10:00:00", text(row(a, R.id.view_list, 0), R.id.tv_apply_time));
    }

    @Test
    public void copyTrackingNumber() {
        a.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the system clipboard back to confirm the copy holds only the number, without the
        // "单号：" label shown on screen.
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchOnline() {
        a.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The search opens the in-app WebViewActivity with a fixed URL; it does not hand the URL
        // to another app.
        assertEquals("https://www.kuaidi100.com/", next.getStringExtra("BUNDLE_KEY_URL"));
    }
}
