/*
 * Overrides only measuring, so the list's height always covers every row and an enclosing
 * ScrollView does the scrolling.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list as tall as all its rows, for use inside a ScrollView.
 */
public class SelfAdaptionRecycler extends RecyclerView {

    public SelfAdaptionRecycler(Context context) {
        super(context);
    }

    public SelfAdaptionRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfAdaptionRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is ignored and replaced by AT_MOST the largest size a
        // MeasureSpec can carry. Every row is therefore measured and laid out, and long lists get
        // views for all their rows at once.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
