/*
 * Holds assertions that several shop page tests run against a shown view tree: waiting for the
 * shop to load, toggling follow, dialing the shop and opening its goods list. Each helper clicks
 * views found by id and then reads back what Robolectric recorded: the latest toast, the latest
 * alert dialog and the host's next started activity. awaitShop should run first, since the other
 * helpers click views that only hold shop data once the load has finished.
 */
package com.work.app.ztea.ui.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Checks shared by the shop page tests (SuperiorShopActivity and the two shop fragments show the same page). */
final class ShopPageChecks {

    /**
     * Private, so the class is only used through its static helpers.
     */
    private ShopPageChecks() {
    }

    /** Waits until the page shows a shop name. */
    static void awaitShop(View root) {
        // Polls until the name view has text; an empty name means the load has not arrived yet.
        TestServer.idleUntil(() -> text(root, R.id.tv_name).length() > 0);
    }

    /** Taps the follow label and waits for its next state. */
    static void toggleFollow(View root, String label, String count, String toast) {
        root.findViewById(R.id.tv_collection).performClick();
        // The wait ends only when the label equals the expected next state, so the request behind
        // the click must complete first.
        TestServer.idleUntil(() -> text(root, R.id.tv_collection).equals(label));
        // Count and toast are read after the label has changed, so they reflect the finished
        // request rather than the tap.
        assertEquals(count, text(root, R.id.tv_count_collect));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the contact, confirms the dial prompt and checks the dialer got the number. */
    static void callShop(Activity host, View root, String number) {
        root.findViewById(R.id.tv_contact).performClick();
        // The dial prompt is read as the latest alert dialog, so no other alert may open between
        // the click and this line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(number, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the positive button run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so a later call in the same test sees the
        // one after it.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** Taps "see all" and returns the started intent, checked to be the shop's goods list. */
    static Intent seeAll(Activity host, View root, String id, String title) {
        root.findViewById(R.id.tv_see).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Only the component class, the "id" extra and the "title" extra are checked; the intent
        // is returned so callers can check more.
        assertEquals(ShopGoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        assertEquals(title, next.getStringExtra("title"));
        return next;
    }
}
