/*
 * Static helpers the screen tests use to reach views. row forces a RecyclerView to lay out so that
 * a row's holder exists; settle drains the main looper across short real-time pauses; the text and
 * type helpers cast a found view to TextView or EditText to read or set its text.
 */
package com.work.app.ztea;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper shared by the screen tests: list rows as the user sees them, texts of views, typing. */
public final class TeaViews {
    private TeaViews() {
    }

    /** Lays the list out on a phone-sized area and gives the row at position. */
    public static View row(RecyclerView list, int position) {
        // The 20000-pixel height lets RecyclerView bind many rows at once. A row beyond what fits
        // gets no holder, findViewHolderForAdapterPosition returns null, and reading itemView then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper a little longer, so that replies to loads the test did not wait for arrive in it, not in the next test. */
    public static void settle() {
        // Ten rounds of idling, each followed by a 20 ms real sleep (about 200 ms in all), give
        // background threads time to post their replies.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int count(RecyclerView list) {
        // A list with no adapter set yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
