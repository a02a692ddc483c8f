/*
 * Static helpers for the wallet tests: they lay out a RecyclerView so that its rows exist as child
 * views, and they read adapter item counts.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Test helper of the wallet tests: rows of a list laid out, texts of views. */
public final class WalletViews {

    private WalletViews() {
    }

    /** Row i of the list (laid out tall enough to hold every row). */
    public static View row(RecyclerView list, int i) {
        // A list that has not been laid out has no children; measuring and laying it out at 1080
        // by 10000 pixels makes it bind enough rows for getChildAt(i) to reach every row the tests
        // use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.getChildAt(i);
    }

    public static View row(Activity activity, int listId, int i) {
        return row((RecyclerView) activity.findViewById(listId), i);
    }

    public static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns 0 while no adapter is set, so polls on the count can start before loading is
        // done.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
