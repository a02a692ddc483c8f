/*
 * Builds a row of five star ImageViews and keeps the number of lit stars in star; setStar clamps
 * that number and redraws. A touch is read only on release and picks the rightmost star whose left
 * edge is at or before the touch. setClickable(false) turns the control into a display only.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.work.app.ztea.R;

/**
 * Five stars. While clickable a tap chooses 1 to 5 of them; setStar shows a given number.
 */
public class RatingBar extends LinearLayout {

    private static final int MAX = 5;
    private int star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        // Each star is 20 dp square, with a quarter of that (5 dp) as its right margin.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < MAX; i++) {
            ImageView image = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = gap;
            addView(image, params);
        }
        // Starts with every star off.
        setStar(0);
    }

    /** The chosen number of stars, 0 when none. */
    public int getStarStep() {
        return star;
    }

    public void setStar(int star) {
        // Out-of-range values are clamped: 7 shows 5 stars and -1 shows none.
        this.star = Math.max(0, Math.min(MAX, star));
        for (int i = 0; i < MAX; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < this.star ? R.drawable.rating_star_on : R.drawable.rating_star_off);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            // Returning false when not clickable passes the touch on to the parent.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Searches from the right. With star lefts at 0, 25, 50, 75 and 100 px, a release at x
            // 60 matches index 2, which gives 3 stars. A release left of the first star changes
            // nothing.
            for (int i = MAX - 1; i >= 0; i--) {
                if (event.getX() >= getChildAt(i).getLeft()) {
                    setStar(i + 1);
                    break;
                }
            }
        }
        // Consumes every event while clickable; otherwise the ACTION_UP after the down would never
        // arrive here.
        return true;
    }
}
