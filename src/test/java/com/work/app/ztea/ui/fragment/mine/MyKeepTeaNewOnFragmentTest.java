/*
 * Robolectric tests for the stored-tea list, which lives in the child fragment tagged
 * "MyKeepTeaNewOnFragment" inside MyKeepTeaNewFragment. setUp resets the stub server, signs in
 * user "1", builds the activity, waits for the two stored lots and drops the intents started
 * during launch. Tests tap row views and check toasts, popups, dialogs, started intents and the
 * server's tea_keeps table. trade() walks the trade form through to its receipt popup, and
 * confirm() accepts the latest AlertDialog and runs what that click posted.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.ControlEZUIActivity;
import com.work.app.ztea.ui.activity.WebViewScoreActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKeepTeaNewOnFragmentTest {

    /**
     * Stub server handle, used to read the seeded and updated tea_keeps rows that the assertions
     * compare against.
     */
    private StubServer s;
    private MyKeepTeaNewActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MyKeepTeaNewActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyKeepTeaNewFragment) {
                // The outer loop finds MyKeepTeaNewFragment among the activity's fragments; the
                // list itself sits one level down, in the child fragment found by tag.
                list = f.getChildFragmentManager().findFragmentByTag("MyKeepTeaNewOnFragment").getView().findViewById(R.id.rv_list);
            }
        }
        // Two rows are expected: row 0 is a tradable lot of 5, and row 1 is a lot locked until a
        // future date.
        TestServer.idleUntil(() -> count(list) == 2);
        // After this, getNextStartedActivity in a test sees only intents that the test itself
        // caused; policyImages depends on this for its assertNull.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    /**
     * Text of the view with this id in the given row; the id must name a TextView, or the cast
     * fails.
     */
    private String cell(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Content of the most recently shown PopupWindow in the whole application. After a new popup
     * opens, this returns the new one, which is how trade() notices the receipt.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Trades 2 of the first lot to 钱七 and gives the receipt. */
    private View trade() {
        // The trade button on row 0 opens the input form as a popup.
        row(list, 0).findViewById(R.id.tv_trade).performClick();
        View form = popup();
        ((EditText) form.findViewById(R.id.et_num)).setText("2");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800001202");
        // The first OK has no price, so the form must refuse it with the price prompt toast; the
        // second OK sends 2 cakes at 100.
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_price)).setText("100");
        form.findViewById(R.id.tv_ok).performClick();
        // The receipt appears only after the server answers, so the test waits until the latest
        // popup is no longer the form view, compared by identity.
        TestServer.idleUntil(() -> popup() != form);
        return popup();
    }

    /**
     * Accepts the latest AlertDialog. The looper idle then runs the work that the click posted,
     * such as dismissals and reload requests, before the caller asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedTeaListed() {
        // Row 0 is lot 1201: 5 cakes stored in the first warehouse.
        assertEquals("武夷大红袍", cell(0, R.id.tv_name));
        assertEquals("数量：5饼", cell(0, R.id.tv_spec));
        assertEquals("寄存地址：武夷山一号仓", cell(0, R.id.tv_house));
        assertEquals("寄存日期：2025-01-10", cell(0, R.id.tv_time));
    }

    @Test
    public void tradeNotYetAllowed() {
        // Row 1's lot is locked until its date, so the tap gives only a toast naming that date and
        // no form.
        row(list, 1).findViewById(R.id.tv_trade).performClick();
        assertEquals("2099-12-31之后才能交易", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeGivesAReceipt() {
        // Worked numbers: lot 1201 held 5 cakes, and 2 are sold, so the seller's lot drops to 5 -
        // 2 = 3. The buyer account 1202 gains a lot holding 2.
        View receipt = trade();
        assertEquals("茶友一号", ((TextView) receipt.findViewById(R.id.tv_people_sell)).getText().toString());
        assertEquals("钱七", ((TextView) receipt.findViewById(R.id.tv_people_buy)).getText().toString());
        assertEquals("2饼", ((TextView) receipt.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("3", s.find("tea_keeps", "id", "1201").get("quantity").getAsString());
        // find returns the first tea_keeps row with uid 1202, which is taken to be the lot the
        // buyer received.
        JsonObject bought = s.find("tea_keeps", "uid", "1202");
        assertEquals("2", bought.get("quantity").getAsString());
    }

    @Test
    public void saveTheReceiptImage() {
        View receipt = trade();
        // Laid out as on a 480x800 phone: a bigger card passes the test runtime's drawing-cache limit.
        receipt.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        receipt.layout(0, 0, 480, 800);
        // A long press on the card asks whether to save it as an image; confirm() accepts.
        receipt.findViewById(R.id.ll_layout).performLongClick();
        confirm();
        // Saving finishes asynchronously, so the test waits for any toast with the save prefix and
        // then checks that it reports success.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("保存图片"));
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // The count of 1 holds only if the public Pictures directory held nothing before this
        // test.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void closeTheReceiptReloadsTheList() {
        View receipt = trade();
        // The window is kept before closing, because afterwards popup() no longer tells whether
        // this receipt is still showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Closing the receipt asks for confirmation. Once accepted, the popup is dismissed and the
        // list reloads, so row 0 shows the 3 cakes left after the trade.
        receipt.findViewById(R.id.rl_layout).performClick();
        confirm();
        assertFalse(window.isShowing());
        TestServer.idleUntil(() -> "数量：3饼".equals(cell(0, R.id.tv_spec)));
    }

    @Test
    public void pickUpReleasesTheTakenPart() {
        // The test enters no amount in the pickup dialog; after submitting, row 0 falls from 5
        // cakes to 4.
        row(list, 0).findViewById(R.id.tv_pick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.post).performClick();
        TestServer.idleUntil(() -> "数量：4饼".equals(cell(0, R.id.tv_spec)));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // Counts the rows across the whole tea_keeps table whose status is "2", whichever lot they
        // belong to, and expects exactly two after the pickup.
        int released = 0;
        for (com.google.gson.JsonElement e : s.table("tea_keeps")) {
            // Every tea_keeps row must carry a status field, because Gson's get returns null for a
            // missing member and getAsString would then throw.
            released += "2".equals(e.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
        }
        assertEquals(2, released);
    }

    @Test
    public void traceInformation() {
        row(list, 0).findViewById(R.id.tv_score).performClick();
        // Row 0's trace button opens the score web page with lot 1201's link as its URL.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("溯源信息", next.getStringExtra("BUNDLE_KEY_TITLE"));
        assertEquals(s.find("tea_keeps", "id", "1201").get("link").getAsString(), next.getStringExtra("BUNDLE_KEY_URL"));
        row(list, 1).findViewById(R.id.tv_score).performClick();
        // Row 1 still starts an activity, but it passes an empty URL extra rather than leaving the
        // extra out.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("BUNDLE_KEY_URL"));
    }

    @Test
    public void policyImages() {
        // Row 1 has no policy images, so its tap starts nothing. This assertion relies on the
        // intents already being cleared in setUp.
        row(list, 1).findViewById(R.id.tv_policy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list, 0).findViewById(R.id.tv_policy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNImageBrowserActivity.class.getName(), next.getComponent().getClassName());
        // Row 0's tap opens the image browser with a list of exactly one image URL.
        assertEquals(1, next.getStringArrayListExtra("urls").size());
    }

    @Test
    public void liveCamera() {
        // The play icon on row 0 opens the live camera screen; only the target class is checked.
        row(list, 0).findViewById(R.id.iv_play).performClick();
        assertEquals(ControlEZUIActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
