/*
 * Always reports itself as focused, so the marquee set in the layout keeps scrolling without the
 * view taking focus.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 跑马灯文字: a single-line marquee (singleLine + ellipsize marquee in the layout) that scrolls without focus.
 */
public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while it is focused or selected.
        return true;
    }
}
