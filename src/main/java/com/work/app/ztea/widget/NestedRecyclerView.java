/*
 * Measures itself at the height of all its rows and leaves scrolling to the scroll view around it.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list as tall as all its rows, scrolled with the page around it.
 */
public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, flings go to the parent instead of this list.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any height spec is replaced by AT_MOST a very large size, so every row is measured.
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec has for its size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
