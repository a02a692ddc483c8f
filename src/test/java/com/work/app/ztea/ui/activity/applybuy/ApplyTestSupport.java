/*
 * Holds static helpers shared by the apply-to-buy tests: starting screens so they can be torn
 * down, seeding the logged-in user and applications in the stub server, opening entries from the
 * main screen's mine tab, and reading RecyclerView rows. start and closeAll share the started
 * list, and every screen start registers is destroyed by closeAll. closeAll first waits until no
 * progress dialog is showing, so no reply lands on a destroyed screen. The list is static, so
 * screens from a test that skips closeAll are destroyed by the next test that calls it.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the apply-to-buy tests. */
final class ApplyTestSupport {

    private ApplyTestSupport() {
    }

    /**
     * Holds the controllers of screens started through start, in start order; only closeAll
     * empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen as its caller would; closeAll (a test's @After) destroys it, so it stops hearing events. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is visible and has already
        // sent its first requests.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits for the replies still on their way (a screen's progress dialog is up until its reply came). */
    static void closeAll() {
        // A showing ProgressDialog is taken as a request still in flight; the check returns true
        // only once none is showing.
        TestServer.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        // Cleared so the next test does not destroy the same controllers twice.
        started.clear();
    }

    /** Seed user 1 with a real name, logged in (the apply screens need both). */
    static void loginRealNamed(StubServer s) {
        JsonObject user = s.find("users", "id", "1");
        // Name and id card are written into the user row before login, so the session starts as a
        // real-named user.
        user.addProperty("name", "张三");
        user.addProperty("idcard", "110101199001011234");
        TestServer.login("1");
    }

    /** A stored apply of user 1 for goods, as applyCurrent makes it (pick-up at store 101); returns its id. */
    static String addApply(StubServer s, String id, String goodsId) {
        JsonObject apply = new JsonObject();
        apply.addProperty("id", id);
        apply.addProperty("user_id", "1");
        apply.addProperty("goods_id", goodsId);
        // select_type 1 with shop 101 and address_id 0 matches a pick-up choice, the same
        // selectType 1 the select-method screen passes for a shop.
        apply.addProperty("select_type", "1");
        apply.addProperty("shop_id", "101");
        apply.addProperty("address_id", "0");
        apply.addProperty("date", "2026-12-20");
        // Appended straight to the applies table, without going through the app's own apply
        // request.
        s.table("applies").add(apply);
        return id;
    }

    /** Clicks the mine page's entry titled title; returns what it started. */
    static Intent openFromMinePage(String title) {
        // Started with a null intent and registered like any other screen, so closeAll destroys
        // it.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_mine).performClick();
        // One idle pass lets the tab switch take effect before the mine page's views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView level = main.findViewById(R.id.tv_level);
        // Stops waiting either when there is no token, so nothing will load, or when the level
        // text shows the user info has arrived.
        TestServer.idleUntil(() -> TextUtils.isEmpty(UserService.getUserInfo().getToken()) || level.getText().length() > 0);
        ViewGroup entries = main.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every child whose text matches is clicked, and each child is cast to TextView; if
            // none matches, getNextStartedActivity returns null.
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** The list's row at position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        // RecyclerView builds no rows until measured and laid out; a position outside the 1080 by
        // 4000 pixel box has no holder, and reading itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
