/*
 * Base class for the broker screen tests. Before each test it takes fresh server data from
 * TestServer.reset, keeps it in s, and logs user 1 in, while a rule collects the codes of posted
 * events. The static helpers build activities through Robolectric's full setup, read and type into
 * views by id, and lay out recycler rows so they exist. They also act on the latest toast and
 * dialogs. Helpers that wait hand a condition to TestServer.idleUntil, so asynchronous answers are
 * waited for rather than assumed.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.PostedEvents;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the broker screens' tests: the stand-in with user 1 logged in, rows, fields, toasts, events. */
public abstract class BrokerTestBase {

    /**
     * Tests read and edit records through find(collection, field, value), and the screens see
     * those edits on their next request.
     */
    protected StubServer s;
    /** Codes of the EventCenter events posted during the test (31: a share completed). */
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUpServer() {
        // Reset runs before login, so user 1 is logged in against the fresh data of this test.
        s = TestServer.reset();
        TestServer.login("1");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass rewrites the component of the intent passed in, so an empty Intent with extras
        // works, and an intent captured from a started screen can be reused; setup runs the
        // activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The row at position of a list, laid out as on a tall screen. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView has no child views until it is measured and laid out. An exact 1080 by
        // 20000 pixel frame leaves room for every row these tests use. A row past that height
        // makes findViewByPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int count(RecyclerView list) {
        // The count comes from the adapter rather than the laid-out children, so it is right even
        // before any layout.
        return list.getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with this text. */
    protected static void awaitToast(String text) {
        // Only the newest toast is compared, so the wait ends while the wanted text is the latest
        // one shown.
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps option position of the latest list dialog (the pickers). */
    protected static void pick(int position) {
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // A null view is passed and the position doubles as the item id, which is enough for the
        // dialog's click listener.
        options.performItemClick(null, position, position);
    }

    /** Taps the positive button of the latest dialog. */
    protected static void confirm() {
        // A progress dialog can be the latest dialog while a request runs; skipping it waits for
        // the dialog that has a real positive button.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button handler posted before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once, and it returns null if nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static String nextScreen(Activity screen) {
        Intent intent = next(screen);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
